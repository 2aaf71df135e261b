package dalrevio.event;

public class FrameStartEvent implements Event {

}
