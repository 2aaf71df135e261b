package dalrevio.event;

/**
 * Event called for a firework boost of elytra flight: the yaw it steers by and the speed factor
 * of each axis, which listeners change in place.
 */
public class VelocityRotationEvent implements Event {
    public float yaw;
    public double speedx = 1.5;
    public double speedy = 1.5;
    public double speedz = 1.5;
}
