package dalrevio.event;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * Event called for yaw modifications.
 */
@AllArgsConstructor
public class YawEvent implements Event {
  /**
   * Mutable so a listener can replace the yaw the event carries.
   */
  @Getter
  @Setter
  private float yaw;
}
