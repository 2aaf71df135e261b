package dalrevio.event;

import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@RequiredArgsConstructor
public class PlayerPositionEvent implements Event {
    @NonNull
    private double x;
    @NonNull
    private double y;
    @NonNull
    private double z;
    @NonNull
    private boolean ground;

    private boolean cancelled;
}
