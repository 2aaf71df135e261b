package dalrevio.event;

public class PostPlayerPositionEvent implements Event {

}
