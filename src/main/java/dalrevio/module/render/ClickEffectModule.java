/*
 * Draws an expanding disc at the centre of the screen on each 2D frame after the effect is
 * restarted. Every restart path sets clickAnimation to null: onEnable, resetClick, a left press
 * with no screen open, or holding the left button once per duration. The next frame passes that
 * null to AnimatedFloat.update with a target of 1, and the progress scales the disc from zero up
 * to Size. A blur or liquid-glass layer is drawn first and a translucent theme-coloured ring on
 * top, until the disc reaches full size.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.Module;
import dalrevio.ModuleDescriptor;
import dalrevio.event.MouseButtonEvent;
import dalrevio.event.Render2dEvent;
import dalrevio.render.Bounds;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.service.ThemeManager;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;
import dalrevio.util.Stopwatch;

import eu.syrino.api.module.data.Category;

import java.awt.Color;

import org.joml.Vector2f;

@ModuleDescriptor(name = "Click Effect", category = Category.RENDER, subcategory = "WORLD")
public class ClickEffectModule extends Module {

    /**
     * Null until a render frame builds it; the render listener reads it right after update, so it
     * is never read while null.
     */
    private AnimatedFloat clickAnimation = null;
    /**
     * Overwritten every frame with the screen centre in scaled units, so the effect does not
     * follow the cursor.
     */
    private Vector2f clickPosition = new Vector2f(0, 0);
    private static final SettingGroup generic = new SettingGroup("Generic");
    /**
     * Final diameter in scaled units that the disc grows to.
     */
    private static final NumberSetting size = new NumberSetting("Size", 256.0, 1.0, 1024.0, 1.0, generic);
    private static final NumberSetting duration = new NumberSetting("Duration", 500.0, 1.0, 2500.0, 1.0, generic);
    /**
     * Throttles the hold-to-repeat restart in the render listener; it is only reset there.
     */
    private final Stopwatch timer = new Stopwatch();

    private static final EnumSetting<ClickEffectMode> mode = new EnumSetting<>("Mode", false, generic, new ClickEffectMode[]{ClickEffectMode.BLUR});

    public ClickEffectModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    @Override
    protected void onEnable() {
        super.onEnable();
        clickAnimation = null;
    }

    public void resetClick(){
        clickAnimation = null;
    }

    /**
     * Ignores clicks while any screen is open, and keeps only button 0 with action 1, which in
     * GLFW terms is a left-button press.
     */
    private final EventListener<MouseButtonEvent> mouseListener = event -> {
        if(!(Module.gameClient.gui.screen() == null))
            return;

        if(event.getButton() != 0)
            return;

        if(event.getAction() != 1)
            return;

        clickAnimation = null;
    };

    private final EventListener<Render2dEvent> renderListener = event -> {
        if(Module.gameClient.player == null || Module.gameClient.level == null)
            return;

        // holding the button restarts the effect once per duration
        if(Module.gameClient.mouseHandler.isLeftPressed() && timer.hasElapsed(duration.getValue().doubleValue())) {
            resetClick();
            timer.reset();
        }

        Renderer renderer = event.getRenderer();

        // For a 1920x1080 window and renderer scale 2 this gives (480, 270).
        clickPosition = new Vector2f(Module.gameClient.getWindow().getScreenWidth() / renderer.getScale() / 2F,
                Module.gameClient.getWindow().getScreenHeight() / renderer.getScale() / 2F);

        // Duration is in milliseconds, so the default of 500 becomes 0.5 seconds of SINE_OUT
        // easing toward 1.
        clickAnimation = AnimatedFloat.update(clickAnimation, Animation.builder()
                .setTo(1F).setEase(Ease.SINE_OUT).setDuration(duration.getValue().floatValue()/1000F).build());
        final float progress = clickAnimation.getValue();
        // With progress 0.5 and Size 256 the disc is 128 across, so left and top sit 64 before the
        // centre.
        final float currentSize = progress*size.getValue().floatValue();

        final float left = clickPosition.x - currentSize / 2;
        final float top =  clickPosition.y - currentSize / 2;
        // Stops drawing once the disc reaches or passes full size, which also keeps the outline
        // width passed below positive.
        if(size.getValue().floatValue() - currentSize <= 0)
            return;

        // The outline width below is the size still to grow, so the ring thins to nothing as the
        // disc expands.
        if(mode.isSelected(ClickEffectMode.LIQUID_GLASS)) {
            renderer.drawLiquidGlass(RectangleState.builder()
                    .setBounds(new Bounds(left, top, currentSize, currentSize))
                    .setRounding(currentSize / 2)
                    .outlineInside(size.getValue().floatValue() - currentSize)
                    .color(new Color(255, 255, 255, 255))
                    .build());
        } else {
            // Alpha falls from 255 to 0 with progress; at 0.5 it is 255 - 127 = 128.
            renderer.drawBlur(RectangleState.builder()
                    .setBounds(new Bounds(left, top, currentSize, currentSize))
                    .setRounding(currentSize / 2)
                    .outlineInside(size.getValue().floatValue() - currentSize)
                    .color(new Color(0, 0, 0, 255-(int)(clickAnimation.getValue()*255)))
                    .build());
        }

        // Four theme colours sampled at offsets 250 to 1000, each with alpha 61, tint the ring
        // over the blur or glass layer.
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(left, top, currentSize, currentSize))
                .setRounding(currentSize / 2)
                .outlineInside(size.getValue().floatValue() - currentSize)
                .colors(ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(250L), 61),
                        ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(500L), 61),
                        ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(750L), 61),
                        ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(1000L), 61))
                .build());
    };

    /**
     * Choices offered by the Mode setting; any value other than LIQUID_GLASS uses the blur branch.
     */
    public enum ClickEffectMode {
        BLUR, LIQUID_GLASS
    }
}
