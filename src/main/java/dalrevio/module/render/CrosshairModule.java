/*
 * Draws a four-bar crosshair at the screen centre on each 2D frame. Two animations are updated
 * each frame: one follows the player's attack cooldown and pushes the bars outward, the other
 * eases toward 1 while the crosshair is on an entity and blends the fill toward the targeting
 * colour. drawBar paints each bar, first drawing an optional larger outline rectangle beneath it.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.Module;
import dalrevio.ModuleDescriptor;
import dalrevio.event.Render2dEvent;
import dalrevio.render.Bounds;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.ColorSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;

import eu.syrino.api.module.data.Category;

import java.awt.Color;

import net.minecraft.world.phys.EntityHitResult;

@ModuleDescriptor(name = "Crosshair", category = Category.RENDER, subcategory = "OVERLAY")
public class CrosshairModule extends Module {
    private static final NumberSetting gap = new NumberSetting("Gap", 0.0, 0.0, 10.0, 1.0);
    private static final NumberSetting length = new NumberSetting("Length", 1.0, 0.0, 10.0, 1.0);
    private static final NumberSetting thickness = new NumberSetting("Thickness", 1.0, 0.0, 10.0, 1.0);
    private static final ColorSetting color = new ColorSetting("Color", Color.white);
    private static final BooleanSetting outline = new BooleanSetting("Outline", true);
    private static final NumberSetting outlineThickness = new NumberSetting("Outline Thickness", 1.0, 0.0, 10.0, 1.0, new SettingGroup("fds", outline::getValue));
    private static final ColorSetting outlineColor = new ColorSetting("Outline Color", Color.black, new SettingGroup("fds", outline::getValue));
    private static final BooleanSetting cooldown = new BooleanSetting("Cooldown", true);
    private static final BooleanSetting customColorWhenTargetting = new BooleanSetting("Custom color when targetting", true);
    private static final ColorSetting targettingColor = new ColorSetting("Targetting color", Color.red, new SettingGroup("fds", customColorWhenTargetting::getValue));

    public CrosshairModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * Both stay null until the first frame with a player, where AnimatedFloat.update creates them.
     */
    private AnimatedFloat attackAnimation = null;
    private AnimatedFloat targetAnimation = null;

    private final EventListener<Render2dEvent> renderListener = event -> {
        if(Module.gameClient.player == null)
            return;

        // Attack strength runs from 0 just after a swing to 1 when fully charged.
        float attackStrength = Module.gameClient.player.getAttackStrengthScale(0.0F);

        // The target offset is (1 - strength) * 10: 10 right after a swing, 5 at half charge and 0
        // when ready, smoothed linearly over 0.05 seconds.
        attackAnimation = AnimatedFloat.update(attackAnimation, Animation.builder()
                .setTo((1-attackStrength) * 10).setDuration(0.05F).setEase(Ease.LINEAR).build());

        // True only when the hit result is an entity hit; a block hit or null gives false.
        boolean targeting = Module.gameClient.hitResult instanceof EntityHitResult;
        targetAnimation = AnimatedFloat.update(targetAnimation, Animation.builder()
                .setTo(targeting ? 1f : 0f).setDuration(0.15F).setEase(Ease.SINE_OUT).build());

        // attack cooldown pushes the bars outwards
        float offset = attackAnimation.getValue() + gap.getValue().floatValue();
        float barLength = length.getValue().floatValue();
        float barThickness = thickness.getValue().floatValue();
        float outlineWidth = outlineThickness.getValue().floatValue();
        // Screen centre in scaled units: screen size divided by the renderer scale, then halved.
        float x = event.getRenderer().getConfiguration().getScreenSize().x()/event.getRenderer().getScale()*0.5F;
        float y = event.getRenderer().getConfiguration().getScreenSize().y()/event.getRenderer().getScale()*0.5F;

        // Blends by the targeting animation, so at 0.5 the fill is halfway between the base and
        // targeting colours.
        Color fillColor = customColorWhenTargetting.getValue() ? ColorUtils.lerpColor(color.getValue(), targettingColor.getValue(), targetAnimation.getValue()) : color.getValue();
        Color outlineFill = outlineColor.getValue();

        // Top, bottom, left and right bars, each starting offset away from the centre. With centre
        // (100, 100), gap 0, no cooldown, length 1 and thickness 1, the top bar is a 1x1 square at
        // (99.5, 99).
        drawBar(event.getRenderer(), x - barThickness / 2, y - offset - barLength, barThickness, barLength, outlineWidth, outlineFill, fillColor);
        drawBar(event.getRenderer(), x - barThickness / 2, y + offset, barThickness, barLength, outlineWidth, outlineFill, fillColor);
        drawBar(event.getRenderer(), x - offset - barLength, y - barThickness / 2, barLength, barThickness, outlineWidth, outlineFill, fillColor);
        drawBar(event.getRenderer(), x + offset, y - barThickness / 2, barLength, barThickness, outlineWidth, outlineFill, fillColor);
    };

    /**
     * x and y give the bar's top-left corner, and width and height its size before any outline.
     */
    private void drawBar(Renderer renderer,
                         float x, float y,
                         float width, float height,
                         float outlineThickness,
                         Color outlineFill, Color fill
    ) {
        // The outline is drawn first and grows outlineThickness on each side, so a 1x4 bar with
        // thickness 1 gets a 3x6 rectangle. The fill drawn next covers its middle.
        if(outline.getValue())
            renderer.drawRectangle(RectangleState.builder()
                    .setBounds(new Bounds(x - outlineThickness, y - outlineThickness,
                            width + outlineThickness * 2, height + outlineThickness * 2))
                    .color(outlineFill)
                    .build());

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(x, y, width, height))
                .color(fill)
                .build());
    }
}
