/*
 * Each 2D frame, draws a textured arrow for every entity of a selected type, except the local
 * player, on a ring around the screen center. Each arrow is turned toward that entity's horizontal
 * bearing relative to the player's yaw. The ring radius eases toward a target built from the base
 * offset: it grows while moving and shrinks while sneaking, so the arrows drift in and out
 * smoothly. Positions are interpolated with the partial tick, so the angle follows rendered
 * positions rather than tick positions. Names found in the combat manager's friend list get the
 * Friends tint.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.Render2dEvent;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.TransformStack;
import dalrevio.service.CombatManager;
import dalrevio.service.ResourceService;
import dalrevio.setting.ColorSetting;
import dalrevio.setting.EntityTypeSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.Ease;
import dalrevio.util.TextureUtils;
import dalrevio.world.MovementUtils;

import eu.syrino.api.module.data.Category;

import java.awt.Color;

import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;

@ModuleDescriptor(name = "Arrows", category = Category.RENDER, subcategory = "OVERLAY")
public class ArrowsModule extends dalrevio.Module {

    /**
     * Texture handle loaded once at class initialization, drawn when Crystal mode is selected.
     */
    private static final int crystalArrowTexture = TextureUtils.loadTextureWithMipmaps(
            ResourceService.getInstance().getResourceBytes("arrows/arrow.png"));

    /**
     * Texture handle for the default Classic mode.
     */
    private static final int classicArrowTexture = TextureUtils.loadTextureWithMipmaps(
            ResourceService.getInstance().getResourceBytes("arrow.png"));

    private static final EnumSetting<ArrowsMode> mode = new EnumSetting<>("Mode", false, ArrowsMode.CLASSIC);
    private static final EntityTypeSetting entities = new EntityTypeSetting("Entities", true);
    private static final ColorSetting color = new ColorSetting("Color", Color.white);
    private static final ColorSetting friends = new ColorSetting("Friends", Color.green);
    private static final NumberSetting scale = new NumberSetting("Scale", 0.7, 0.1, 2, 0.1);
    private static final NumberSetting baseOffset = new NumberSetting("Base Offset", 60.0D, 40, 100, 1);
    private static final NumberSetting motionOffset = new NumberSetting("Motion Offset", 15.0D, 1, 35, 1);
    private static final NumberSetting sneakOffset = new NumberSetting("Sneak Offset", 10.0D, 1, 25, 1);

    /**
     * Starts null and is replaced every frame by what AnimatedFloat.update returns, so the easing
     * state carries from one frame to the next.
     */
    private AnimatedFloat arrowOffset = null;

    public ArrowsModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private final EventListener<Render2dEvent> renderListener = event -> {
        if (gameClient.player == null || gameClient.level == null) return;
        // The window size in pixels divided by the renderer scale gives the center in the
        // renderer's scaled coordinates.
        final float midX = gameClient.getWindow().getScreenWidth() / event.getRenderer().getScale() / 2;
        final float midY = gameClient.getWindow().getScreenHeight() / event.getRenderer().getScale() / 2;

        // With the defaults 60, 15 and 10: standing gives 60, moving gives 75, moving while
        // sneaking gives 65, and sneaking in place gives 50.
        float offset = baseOffset.getValue().floatValue();
        if (MovementUtils.isMoving()) {
            offset += gameClient.player.isShiftKeyDown() ? (motionOffset.getValue().floatValue() - sneakOffset.getValue().floatValue()) : motionOffset.getValue().floatValue();
        } else if (gameClient.player.isShiftKeyDown()) {
            offset -= sneakOffset.getValue().floatValue();
        }
        // Retargeted every frame, so the radius eases over 0.25 with QUAD_OUT toward the newest
        // target instead of jumping.
        arrowOffset = AnimatedFloat.update(arrowOffset, Animation.builder()
                .setDuration(0.25f)
                .setTo(offset)
                .setEase(Ease.QUAD_OUT)
                .build());

        for (Entity entity : gameClient.level.entitiesForRendering()) {
            if (!entities.getValues().contains(entity.getType())) continue;
            if (entity == gameClient.player) continue;

            // The world bearing minus the player's yaw gives 0 for an entity straight ahead, which
            // leaves the arrow above the center, pointing up.
            final float angle = getRotationToEntity(entity) - gameClient.player.getYRot();

            // Rotate and scale around the screen center so the arrow points toward the entity
            final TransformStack stack = event.getRenderer().getMatrixStack();
            stack.push(new Matrix4f().translate(midX, midY, 0));
            stack.push(new Matrix4f().rotateZ((float) Math.toRadians(angle)));
            stack.push(new Matrix4f().scale(scale.getValue().floatValue(), scale.getValue().floatValue(), 1));
            stack.push(new Matrix4f().translate(-midX, -midY, 0));

            Color tint = color.getValue();
            // Friends are matched by display name string, not by entity identity.
            if (CombatManager.getInstance().getFriends().contains(entity.getName().getString())) {
                tint = friends.getValue();
            }

            // A 24x24 quad centered on midX whose top edge sits arrowOffset above the center, so
            // after the rotation it lies on a ring of that radius.
            event.getRenderer().drawRectangle(RectangleState.builder()
                    .setBounds(new Bounds(midX - 12, midY - arrowOffset.getValue(), 24, 24))
                    .color(tint)
                    .setTexture(mode.isSelected(ArrowsMode.CLASSIC) ? classicArrowTexture : crystalArrowTexture)
                    .setLevel(Level.BACKGROUND_4)
                    .build());

            // Pops exactly the four matrices pushed above, so one entity's rotation never leaks
            // into the next arrow or later 2D drawing.
            for (int i = 0; i < 4; i++) stack.pop();
        }
    };

    enum ArrowsMode {
        CRYSTAL, CLASSIC
    }

    /**
     * Bearing in degrees from the player to the entity in the XZ plane, or 0 with no player. An
     * entity due +Z gives atan2(0, dz) = 0; one due -X gives -(-90) = 90.
     */
    public static float getRotationToEntity(Entity entity) {
        if (gameClient.player == null) return 0.0F;

        final double deltaX = interpolate(entity.getX(), entity.xo) - interpolate(gameClient.player.getX(), gameClient.player.xo);
        double deltaZ = interpolate(entity.getZ(), entity.zo) - interpolate(gameClient.player.getZ(), gameClient.player.zo);

        // 57.2957… is 180/π, converting the atan2 radians to degrees.
        return (float) -(Math.atan2(deltaX, deltaZ) * 57.29577951308232);
    }

    /**
     * Linear blend by the partial tick: then 10, now 12 and a tick fraction of 0.25 give 10.5.
     */
    public static double interpolate(double now, double then) {
        return then + (now - then) * gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(false);
    }
}
