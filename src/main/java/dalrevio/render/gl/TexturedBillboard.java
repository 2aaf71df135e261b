/*
 * Holds one billboard's position, GL texture id, scale factor and rotation in final fields, set by
 * the generated all-arguments constructor and read through getters.
 */
package dalrevio.render.gl;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@AllArgsConstructor
@Getter
public final class TexturedBillboard {

    private final Vector3f position;
    private final int texture;
    private final float scale;
    private final Quaternionf rotation;
}
