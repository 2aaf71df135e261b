package dalrevio.event;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

/**
 * Event called for item use cooldowns.
 */
@Getter
@RequiredArgsConstructor
public class UseItemCooldownEvent implements Event {
   /**
    * Final, so the Lombok-generated constructor takes it as its only argument; cancelled starts
    * false.
    */
   private final int useItemCooldown;
   @Setter
   private boolean cancelled;
}
