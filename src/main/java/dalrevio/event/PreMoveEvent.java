package dalrevio.event;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class PreMoveEvent implements Event {

    /**
     * Starts false; Lombok adds isCancelled and setCancelled for listeners.
     */
    private boolean cancelled;

}
