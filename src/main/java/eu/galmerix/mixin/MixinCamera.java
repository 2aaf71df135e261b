package eu.galmerix.mixin;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

// Rewrites Camera.alignWithEntity so a module can decouple the view entity from
// the camera: FreeCam detaches the camera position/rotation, GameCamera changes
// the third-person distance.
@Mixin(Camera.class)
public abstract class MixinCamera {

    @Shadow
    protected abstract void setRotation(float yaw, float pitch);

    @Shadow
    protected abstract void setPosition(double x, double y, double z);

    @Shadow
    protected abstract void move(float front, float up, float right);

    @Shadow
    protected abstract float getMaxZoom(float startingDistance);

    @Redirect(
            method = "alignWithEntity",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setRotation(FF)V")
    )
    private void ventura$onSetRotation(Camera camera, float yaw, float pitch) {
        dalrevio.module.render.FreeCamModule freeCam = ventura$freeCam();
        if (freeCam == null) {
            this.setRotation(yaw, pitch);
        } else {
            this.setRotation(
                    (float) ventura$lerp(freeCam.getFakeYaw(), freeCam.getPrevFakeYaw()),
                    (float) ventura$lerp(freeCam.getFakePitch(), freeCam.getPrevFakePitch())
            );
        }
    }

    @Redirect(
            method = "alignWithEntity",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setPosition(DDD)V")
    )
    private void ventura$onSetPos(Camera camera, double x, double y, double z) {
        dalrevio.module.render.FreeCamModule freeCam = ventura$freeCam();
        if (freeCam == null) {
            this.setPosition(x, y, z);
        } else {
            this.setPosition(
                    ventura$lerp(freeCam.getFakeX(), freeCam.getPrevFakeX()),
                    ventura$lerp(freeCam.getFakeY(), freeCam.getPrevFakeY()),
                    ventura$lerp(freeCam.getFakeZ(), freeCam.getPrevFakeZ())
            );
        }
    }

    @Redirect(
            method = "alignWithEntity",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setPosition(Lnet/minecraft/world/phys/Vec3;)V")
    )
    private void ventura$onSetPosVec(Camera camera, Vec3 position) {
        dalrevio.module.render.FreeCamModule freeCam = ventura$freeCam();
        if (freeCam == null) {
            this.setPosition(position.x, position.y, position.z);
        } else {
            this.setPosition(
                    ventura$lerp(freeCam.getFakeX(), freeCam.getPrevFakeX()),
                    ventura$lerp(freeCam.getFakeY(), freeCam.getPrevFakeY()),
                    ventura$lerp(freeCam.getFakeZ(), freeCam.getPrevFakeZ())
            );
        }
    }

    // The vanilla third-person camera is pulled back from the player by this move.
    @Redirect(
            method = "alignWithEntity",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;move(FFF)V", ordinal = 0)
    )
    private void ventura$onMoveBy(Camera camera, float front, float up, float right) {
        dalrevio.module.render.GameCameraModule tweaks = ventura$gameCamera();
        if (tweaks == null) {
            this.move(front, up, right);
        } else {
            this.move(-this.getMaxZoom(dalrevio.module.render.GameCameraModule.getDistance()), up, right);
        }
    }

    @Unique
    private dalrevio.module.render.FreeCamModule ventura$freeCam() {
        dalrevio.service.ModuleManager manager = dalrevio.service.ModuleManager.getInstance();
        if (manager == null) {
            return null;
        }
        return manager.getModule(dalrevio.module.render.FreeCamModule.class) instanceof dalrevio.module.render.FreeCamModule freeCam
                && freeCam.isEnabled() ? freeCam : null;
    }

    @Unique
    private dalrevio.module.render.GameCameraModule ventura$gameCamera() {
        dalrevio.service.ModuleManager manager = dalrevio.service.ModuleManager.getInstance();
        if (manager == null) {
            return null;
        }
        return manager.getModule(dalrevio.module.render.GameCameraModule.class) instanceof dalrevio.module.render.GameCameraModule tweaks
                && tweaks.isEnabled() ? tweaks : null;
    }

    @Unique
    private static double ventura$lerp(double current, double previous) {
        float tickDelta = net.minecraft.client.Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
        return previous + (current - previous) * tickDelta;
    }
}
