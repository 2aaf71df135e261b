package dalrevio.world;

import java.nio.ByteBuffer;
import java.util.Base64;

import net.minecraft.world.phys.Vec3;

public class FacePoint {
    private final Face face;
    private final Vec3 point;
    private static int[] decodedConstants;

    static {
        int[] decoded = new int[18];
        ByteBuffer.wrap(Base64.getDecoder().decode("efShoSrfLDdE0ZEhZiRdNkBN82dz52JW0o3meNo0e5pFhAqVTae+nZkfUzFRJOhxyEpF6QNGm+iw3xZf/WHUAh8+09iw7g0D")).asIntBuffer().get(decoded);
        decodedConstants = decoded;
    }

    public FacePoint(Face face, Vec3 point) {
        this.face = face;
        this.point = point;
    }

    public Face getFace() {
        return this.face;
    }

    public Vec3 getPoint() {
        return this.point;
    }
}
