package dalrevio.world;

import java.util.Objects;

import net.minecraft.world.phys.Vec3;

public class FacePointContext {
    private final Vec3 eyePos;
    private final double randomNumber;

    public FacePointContext(Vec3 eyePos, double randomNumber) {
        this.eyePos = eyePos;
        this.randomNumber = randomNumber;
    }

    public Vec3 getEyePos() {
        return this.eyePos;
    }

    public double getRandomNumber() {
        return this.randomNumber;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        FacePointContext facePointContext = (FacePointContext)object;
        return Double.compare(facePointContext.randomNumber, this.randomNumber) == 0 && Objects.equals(this.eyePos, facePointContext.eyePos);
    }

    public int hashCode() {
        return Objects.hash(this.eyePos, this.randomNumber);
    }
}
