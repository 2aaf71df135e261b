/*
 * Draws a spinning halo above the local player's head in third-person view. On every 3D render
 * event, it adds billboard sprites to the event's ghost list. There are two trails of 27 points
 * each, circling the eye position at a fixed radius. Their angles follow wall-clock time since the
 * module was created. Nothing is drawn while the player is fall flying or swimming, or when the
 * camera is not detached.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.Render3dEvent;
import dalrevio.render.BillboardRenderState;

import eu.syrino.api.module.data.Category;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@ModuleDescriptor(
        name = "Halo Hat",
        category = Category.RENDER,
        subcategory = "WORLD"
)
public class HaloHatModule extends dalrevio.Module {

    /**
     * Zero point of the animation clock. The angle grows by 0.15 / 25 = 0.006 radians per
     * millisecond, so one full turn takes about 1047 ms.
     */
    private long startTime = System.currentTimeMillis();

    private final EventListener<Render3dEvent> onRender3d = event -> {
        LocalPlayer player = gameClient.player;

        if (!gameClient.player.isFallFlying() && !gameClient.player.isSwimming() && !gameClient.player.isVisuallySwimming()) {
            if (gameClient.getEntityRenderDispatcher().camera.isDetached()) {
                double points = 0.4;
                float rotationSpeed1 = 25.F;
                double rotationSpeed = 19;
                byte rings = 27;

                float partialTicks = gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true);
                // This offset from feet to eyes is added here and again below as yOffset. The halo
                // therefore sits at feet + 2 × eye height + 0.25 − 1.5; with an eye height of 1.62
                // that is about 1.99 above the feet.
                Vec3 eyePos = gameClient.player.getEyePosition().subtract(gameClient.player.position());
                double x = Mth.lerp(partialTicks, player.xo, player.getX()) + eyePos.x;
                double y = Mth.lerp(partialTicks, player.yo, player.getY()) + eyePos.y + 0.25f;
                double z = Mth.lerp(partialTicks, player.zo, player.getZ()) + eyePos.z;
                double yOffset = eyePos.y;

                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < rings; j++) {
                        // Point j lags j × 19 ms behind the head of its trail, which is 0.114
                        // radians, so 27 points span about 3.08 radians. The i × π term places the
                        // second trail opposite the first.
                        double angle = 0.15F * (System.currentTimeMillis() - startTime - j * rotationSpeed) / rotationSpeed1 + i * Math.PI;

                        double offsetX = Math.sin(angle) * points;
                        double offsetZ = Math.cos(angle) * points;

                        // A new quaternion built from the camera rotation, so the billboard faces
                        // the camera as it is in this frame.
                        Quaternionf rotation = new Quaternionf(gameClient.getEntityRenderDispatcher().camera.rotation());

                        event.getRender3d().getGhosts().add(new BillboardRenderState(
                                new Vector3f((float) (x + offsetX), (float) (y + yOffset - 1.5f), (float) (z + offsetZ)),
                                0.3f,
                                rotation
                        ));
                    }
                }
            }
        }
    };

    public HaloHatModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }
}
