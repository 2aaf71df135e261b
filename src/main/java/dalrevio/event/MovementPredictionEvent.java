package dalrevio.event;

import dalrevio.world.Prediction;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Event called with the predicted movement of this tick's input.
 */
@Getter
@AllArgsConstructor
public class MovementPredictionEvent implements Event {
    private final PlayerInputEvent input;
    private final Prediction prediction;
}
