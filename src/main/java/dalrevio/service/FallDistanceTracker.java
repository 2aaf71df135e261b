package dalrevio.service;

import dalrevio.EventListener;
import dalrevio.Service;
import dalrevio.ServicePriority;
import dalrevio.event.PlayerPositionEvent;

import eu.syrino.misc.misc.GameAccessor;

import lombok.Getter;
import lombok.Setter;

@ServicePriority(6553555)
public class FallDistanceTracker extends Service implements GameAccessor {
	@Getter
	@Setter
	private static FallDistanceTracker instance;
	@Getter
	public float distance;
	
	@Override
	public void start() throws Exception {
        EventBus.getInstance().register(this);
	}

	@Override
	public void stop() throws Exception {
	}
	
	@Getter
	private final EventListener<PlayerPositionEvent> handleMotionTick = ev -> {
        double fallDelta = gameClient.player.yo - gameClient.player.getY();
        if (fallDelta > 0) {
            this.distance = (float)(this.distance + fallDelta);
        }
        if (ev.isGround()) {
            this.distance = 0.0f;
        }
    };
}
