/*
 * Eases a camera distance that other code reads through getDistance. Every 3D render frame moves
 * the stored distance toward 0 in first person, or toward Clip Distance otherwise. With No Front
 * on, it also switches the front-facing third-person view back to first person.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.Render3dEvent;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.Ease;

import eu.syrino.api.module.data.Category;

import net.minecraft.client.CameraType;

@ModuleDescriptor(name = "Game Camera", category = Category.RENDER, subcategory = "WORLD")
public class GameCameraModule extends dalrevio.Module {

    enum GameCameraTweaks {
        NO_CLIP,
        SMOOTH;
    }

    // Generic settings
    private static final SettingGroup generic = new SettingGroup(
            "Generic"
    );

    private static final EnumSetting<GameCameraTweaks> tweaks = new EnumSetting<>(
            "Tweaks",
            true,
            generic,
            GameCameraTweaks.NO_CLIP,
            GameCameraTweaks.SMOOTH
    );

    // No-clip settings
    private static final SettingGroup noClip = new SettingGroup(
            "No Clip",
            () -> {
                // The No Clip group's condition is true only while NO_CLIP is selected in Tweaks.
                return tweaks.isSelected(
                        GameCameraTweaks.NO_CLIP
                );
            }
    );

    public static final NumberSetting clipDistance = new NumberSetting(
            "Clip Distance",
            10,
            1,
            100,
            1,
            noClip
    );

    private static final BooleanSetting noFront = new BooleanSetting(
            "No Front",
            true,
            noClip
    );

    public GameCameraModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * Static so getDistance can read it without an instance; null until the first render frame.
     */
    private static AnimatedFloat animatedDistance;

    private final EventListener<Render3dEvent> renderListener = event -> {
        // Rebuilt each frame with a target of 0 in first person, so switching views eases the
        // distance out or in over a 0.25 duration with a sine-out curve instead of jumping.
        animatedDistance = AnimatedFloat.update(
                animatedDistance,
                Animation.builder().setTo(
                        gameClient.options.getCameraType() == CameraType.FIRST_PERSON ? 0 : clipDistance.getValue().floatValue()
                ).setEase(
                        Ease.SINE_OUT
                ).setDuration(0.25F).build()
        );

        if (gameClient.options.getCameraType() == CameraType.THIRD_PERSON_FRONT && noFront.getValue()) {
            gameClient.options.setCameraType(CameraType.FIRST_PERSON);
        }
    };

    /**
     * Returns the plain setting when NO_CLIP is off or no frame has rendered yet; otherwise the
     * eased value, which heads toward 0 while in first person.
     */
    public static float getDistance() {
        if (!tweaks.isSelected(GameCameraTweaks.NO_CLIP) || animatedDistance == null) {
            return clipDistance.getValue().floatValue();
        }
        return animatedDistance.getValue();
    }
}
