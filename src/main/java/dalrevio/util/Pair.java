package dalrevio.util;

public class Pair<T, U>
{
    private final T first;
    private final U second;

    public Pair(T first, U second)
    {
        this.first = first;
        this.second = second;
    }

    public T getFirst() {
        return first;
    }

    public U getSecond() {
        return second;
    }

    @Override
    public String toString() {
        String first2 = String.valueOf(first);
        String second2 = String.valueOf(second);
        return "(" + first2 + ", " + second2 + ")";
    }
}
