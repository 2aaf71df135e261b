// Stand-in for Minecraft's CameraRenderState (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** The camera of one frame. */
public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
    public Quaternionf orientation = new Quaternionf();
    public Matrix4f projectionMatrix = new Matrix4f();
    public boolean initialized;
}
