package dalrevio.event;

public class UnresolvedType002 extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it; keeps e as cause.
     */
    public UnresolvedType002(String message, Exception e) {
        super(message, e);
    }
}
