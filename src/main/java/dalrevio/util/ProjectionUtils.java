package dalrevio.util;

import dalrevio.render.RenderManager;
import dalrevio.render.WorldRenderer;

import eu.syrino.misc.misc.GameAccessor;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4d;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;

public final class ProjectionUtils implements GameAccessor
{
    private static Vec3[] getVec3ds(final Entity entity, final Vec3 vec3)
    {
        final AABB axisAlignedBB = entity.getBoundingBox();
        final AABB axisAlignedBB2 = new AABB(axisAlignedBB.minX - entity.getX() + vec3.x - 0.10000000149011612, axisAlignedBB.minY - entity.getY() + vec3.y - 0.10000000149011612, axisAlignedBB.minZ - entity.getZ() + vec3.z - 0.10000000149011612, axisAlignedBB.maxX - entity.getX() + vec3.x + 0.10000000149011612, axisAlignedBB.maxY - entity.getY() + vec3.y + 0.10000000149011612, axisAlignedBB.maxZ - entity.getZ() + vec3.z + 0.10000000149011612);
        return new Vec3[]
                {
                        new Vec3(axisAlignedBB2.minX, axisAlignedBB2.minY, axisAlignedBB2.minZ), new Vec3(axisAlignedBB2.minX, axisAlignedBB2.maxY, axisAlignedBB2.minZ), new Vec3(axisAlignedBB2.maxX, axisAlignedBB2.minY, axisAlignedBB2.minZ), new Vec3(axisAlignedBB2.maxX, axisAlignedBB2.maxY, axisAlignedBB2.minZ), new Vec3(axisAlignedBB2.minX, axisAlignedBB2.minY, axisAlignedBB2.maxZ), new Vec3(axisAlignedBB2.minX, axisAlignedBB2.maxY, axisAlignedBB2.maxZ), new Vec3(axisAlignedBB2.maxX, axisAlignedBB2.minY, axisAlignedBB2.maxZ), new Vec3(axisAlignedBB2.maxX, axisAlignedBB2.maxY, axisAlignedBB2.maxZ)
                };
    }

    public static Vec3 getInterpolatedPosition(final Entity entity)
    {
        float renderPartialTicks = gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        return new Vec3(entity.xo + (entity.getX() - entity.xo) * renderPartialTicks, entity.yo + (entity.getY() - entity.yo) * renderPartialTicks, entity.zo + (entity.getZ() - entity.zo) * renderPartialTicks);
    }

    public static Vector4d getVector4D(final Entity entity)
    {
        Vector4d vector = null;
        final Vec3[] vec3s = getVec3ds(entity, getInterpolatedPosition(entity));
        for (Vec3 vec4 : vec3s)
        {
            vec4 = worldToScreen(vec4);
            if (vec4.z > 0.0 && vec4.z < 1.0)
            {
                if (vector == null)
                {
                    vector = new Vector4d(vec4.x, vec4.y, vec4.x, vec4.y);
                }
                vector.x = Math.min(vec4.x, vector.x);
                vector.y = Math.min(vec4.y, vector.y);
                vector.z = Math.max(vec4.x, vector.z);
                vector.w = Math.max(vec4.y, vector.w);
            }
        }
        return vector;
    }


    @NotNull
    public static Vec3 worldToScreen(@NotNull Vec3 position) {
        WorldRenderer drawer = RenderManager.getInstance().getDrawer3D();

        Camera camera = gameClient.getEntityRenderDispatcher().camera;
        int displayHeight = gameClient.getWindow().getScreenHeight();

        int[] viewport = new int[4];
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        Vector3f target = new Vector3f();

        double deltaX = position.x - camera.position().x;
        double deltaY = position.y - camera.position().y;
        double deltaZ = position.z - camera.position().z;

        Vector4f transformedCoordinates = new Vector4f((float) deltaX, (float) deltaY, (float) deltaZ, 1.f).mul(drawer.getLastFrameData().getWorldMatrix());

        Matrix4f matrixProjection = new Matrix4f(drawer.getLastFrameData().getProjectionMatrix());
        Matrix4f matrixModelView = new Matrix4f(drawer.getLastFrameData().getModelMatrix());

        matrixProjection.mul(matrixModelView);

        Vector4f clipSpacePos = matrixProjection.transform(new Vector4f(transformedCoordinates.x(), transformedCoordinates.y(), transformedCoordinates.z(), 1.f));

        if (clipSpacePos.w <= 0.0f) {
            return new Vec3(0, 0, 2);
        }

        matrixProjection.project(transformedCoordinates.x(), transformedCoordinates.y(), transformedCoordinates.z(), viewport, target);

        // Check for non-finite values in the target coordinates
        if (Float.isFinite(target.x) && Float.isFinite(target.y) && Float.isFinite(target.z))
        {
            double screenX = target.x / gameClient.getWindow().getGuiScale();
            double screenY = (displayHeight - target.y) / gameClient.getWindow().getGuiScale();
            double margin = gameClient.getWindow().getGuiScaledWidth() * 4.0;
            double marginY = gameClient.getWindow().getGuiScaledHeight() * 4.0;

            // Check if coordinates are within acceptable bounds
            if (screenX < -margin || screenX > margin || screenY < -marginY || screenY > marginY)
            {
                return new Vec3(0, 0, 2);
            }

            return new Vec3(screenX, screenY, target.z);
        }

        return new Vec3(0, 0, 2);
    }

    public static Vec3 worldToScreen(Vec3 pos, Camera camera, int displayHeight, int displayWidth, double scaleFactor) {
        WorldRenderer drawer = RenderManager.getInstance().getDrawer3D();
        // Transform world coordinates to clip coordinates
        Vector3f target = new Vector3f();
        Vec3 relativePos = pos.subtract(camera.position());
        Vector4f worldPos = new Vector4f((float)relativePos.x, (float)relativePos.y, (float)relativePos.z, 1);

        Matrix4f projectionMatrix = drawer.getLastFrameData().getProjectionMatrix();
        Matrix4f modelViewMatrix = new Matrix4f();
        projectionMatrix.mul(drawer.getLastFrameData().getModelMatrix(), modelViewMatrix);
        // modelViewMatrix now holds projectionMatrix * modelMatrix

        modelViewMatrix.mul(drawer.getLastFrameData().getWorldMatrix());
        Vector4f clipSpacePos = worldPos.mul(modelViewMatrix);

        // Check if the point is behind the camera
        if (clipSpacePos.w <= 0) {
            return null;
        }

        // Convert clip coordinates to normalized device coordinates (NDC)
        float x = clipSpacePos.x / clipSpacePos.w;
        float y = clipSpacePos.y / clipSpacePos.w;

        // Convert NDC to screen coordinates
        float screenX = (x + 1) / 2 * displayWidth / (float) scaleFactor;
        float screenY = (1 - y) / 2 * displayHeight / (float)scaleFactor;

        return new Vec3(screenX, screenY, clipSpacePos.z);
    }
}
