package dalrevio.event;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TickEvent implements Event {

    /**
     * Starts false; a listener sets it to mark this tick cancelled.
     */
    private boolean cancelled;
}
