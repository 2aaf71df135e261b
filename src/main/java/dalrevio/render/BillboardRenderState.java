package dalrevio.render;

import java.awt.Color;

import lombok.Getter;
import lombok.Setter;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Stores the state of a billboard to be rendered in the world.
 */
@Getter
public final class BillboardRenderState {
    /**
     * The world position of the billboard
     */
    private final Vector3f position;

    /**
     * The time the billboard was created
     */
    private final long startTime;

    /**
     * The scale of the billboard. This is uniform across x, y, and z.
     */
    private final float scale;

    /**
     * The rotation of the billboard.
     */
    private final Quaternionf rotation;

    /**
     * The color of the billboard.
     */
    @Setter
    private Color color = null;

    /**
     * Position and rotation are kept by reference, so mutating the passed objects later moves or
     * turns this billboard. The color stays null until it is set.
     */
    public BillboardRenderState(Vector3f position, float scale, Quaternionf rotation) {
        // This is wall-clock milliseconds at construction.
        this.startTime = System.currentTimeMillis();
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
    }
}
