// Stand-in for Minecraft's Camera (not served by any registry): plain state only, no game logic.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Where the view is and where it looks; the host calls setup each frame. */
public class Camera {
    private static final float DEFAULT_ZOOM = 4.0F;
    private Level level;
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();
    private float xRot;
    private float yRot;
    private boolean detached;
    private boolean initialized;

    public void setup(Level level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.level = level;
        this.entity = entity;
        this.detached = detached;
        this.initialized = entity != null;
        this.alignWithEntity(partialTick);
    }

    /** First person: at the entity's eyes; detached: behind them, pulled back by the zoom distance. */
    protected void alignWithEntity(float partialTick) {
        if (this.entity == null) {
            return;
        }
        this.setRotation(this.entity.getViewYRot(partialTick), this.entity.getViewXRot(partialTick));
        if (this.detached) {
            this.setPosition(
                    this.entity.xo + (this.entity.getX() - this.entity.xo) * partialTick,
                    this.entity.yo + (this.entity.getY() - this.entity.yo) * partialTick + this.entity.getEyeHeight(),
                    this.entity.zo + (this.entity.getZ() - this.entity.zo) * partialTick);
            this.move(-this.getMaxZoom(DEFAULT_ZOOM), 0.0F, 0.0F);
        } else {
            this.setPosition(this.entity.getEyePosition(partialTick));
        }
    }

    protected void setRotation(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), (float) -Math.toRadians(xRot), 0.0F);
    }

    protected void setPosition(double x, double y, double z) {
        this.setPosition(new Vec3(x, y, z));
    }

    protected void setPosition(Vec3 position) {
        this.position = position;
    }

    /** Moves along the view: front is forwards, up is up, right is to the right. */
    protected void move(float front, float up, float right) {
        Vector3f offset = new Vector3f(right, up, -front).rotate(this.rotation);
        this.setPosition(new Vec3(this.position.x + offset.x(), this.position.y + offset.y(), this.position.z + offset.z()));
    }

    /** The stand-in has no blocks to hit, so the whole distance is free. */
    protected float getMaxZoom(float startingDistance) {
        return startingDistance;
    }

    public Vec3 position() {
        return this.position;
    }

    public Quaternionf rotation() {
        return this.rotation;
    }

    public float xRot() {
        return this.xRot;
    }

    public float yRot() {
        return this.yRot;
    }

    public Entity entity() {
        return this.entity;
    }

    public Level level() {
        return this.level;
    }

    public boolean isDetached() {
        return this.detached;
    }

    public boolean isInitialized() {
        return this.initialized;
    }
}
