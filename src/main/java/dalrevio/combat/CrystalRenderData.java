package dalrevio.combat;

import lombok.Value;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@Value
public class CrystalRenderData {
    Vector3f position;
    float scale;
    Quaternionf rotation;
}
