package dalrevio.world;

import lombok.Data;

@Data
public class ResolverPosition {
    private double x, y, z;
    private int ticks;

    public ResolverPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean tickAndCheckExpired() {
        return ticks++ > 15;
    }
}
