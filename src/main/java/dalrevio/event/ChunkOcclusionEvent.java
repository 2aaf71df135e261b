package dalrevio.event;

import lombok.Setter;

public class ChunkOcclusionEvent implements Event {
    @Setter
    private boolean cancelled;

    /**
     * Hand-written, matching the getter Lombok would generate for this boolean.
     */
    public boolean isCancelled() {
        return cancelled;
    }
}
