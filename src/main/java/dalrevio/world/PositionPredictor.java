package dalrevio.world;

import net.minecraft.world.phys.Vec3;

public interface PositionPredictor {
    Vec3 position();

    void process();
}
