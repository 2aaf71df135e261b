/*
 * Each 2D render pass draws a screen-space box around every selected entity type. The listener
 * first projects the eight corners of the entity's interpolated bounding box to the screen through
 * getCorners, getScreenBox and ProjectionUtils, and takes their minimum and maximum as a
 * rectangle. It then draws that rectangle on the WORLD renderer as an optional black background, a
 * thin black frame one unit outside, and a 1.5-unit coloured frame. The colour comes from the
 * theme, or from the custom colour settings, which give names on the combat friends list their own
 * colour. The BufferBuilder helpers build the same kinds of frames, borders and corner brackets as
 * raw four-vertex quads.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.Render2dEvent;
import dalrevio.render.Bounds;
import dalrevio.render.RectangleState;
import dalrevio.render.RenderManager;
import dalrevio.render.Renderer;
import dalrevio.render.RendererLayer;
import dalrevio.service.CombatManager;
import dalrevio.service.ThemeManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.ColorSetting;
import dalrevio.setting.EntityTypeSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.ColorUtils;
import dalrevio.util.ProjectionUtils;

import com.mojang.blaze3d.vertex.BufferBuilder;

import eu.syrino.api.module.data.Category;

import java.awt.Color;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4d;

@ModuleDescriptor(name = "ESP", category = Category.RENDER, subcategory = "OVERLAY")
public class ESPModule extends dalrevio.Module {

    private static final SettingGroup generic = new SettingGroup("Generic");

    /**
     * Only entities whose type is in this set get a box; the default set holds just players.
     */
    private static final EntityTypeSetting entities = new EntityTypeSetting("Entities", true, generic, new EntityType[]{EntityTypes.PLAYER});
    /**
     * Alpha from 0 to 255 for the black background fill; at 0 no fill is drawn at all.
     */
    private static final NumberSetting background = new NumberSetting("Background", 0, 0, 255, 1, generic);

    private static final BooleanSetting customColors = new BooleanSetting("Custom Colors", false, generic);
    /**
     * Both colour settings sit in groups that are given customColors::getValue as their second
     * argument, and the listener reads them only while Custom Colors is on.
     */
    private static final ColorSetting color = new ColorSetting("Color", Color.red, new SettingGroup("ds", customColors::getValue));
    private static final ColorSetting friendColor = new ColorSetting("Friend Color", Color.green, new SettingGroup("ds", customColors::getValue));

    private final EventListener<Render2dEvent> render2dListener = event -> {
        // Without a level there is nothing to iterate, and the player check is also needed for the
        // self-skip below.
        if (gameClient.level == null || gameClient.player == null) return;

        // If no renderer exists for the WORLD layer, the whole frame is skipped rather than each
        // entity.
        Renderer renderer = RenderManager.getInstance().getRendererInstance(RendererLayer.WORLD);
        if (renderer == null) return;

        for (Entity entity : gameClient.level.entitiesForRendering()) {
            if (!entities.getValues().contains(entity.getType())) continue;
            // The local player is skipped only in first person; with a detached (third-person)
            // camera it gets a box too.
            if (entity == gameClient.player && !gameClient.getEntityRenderDispatcher().camera.isDetached()) continue;

            // A null box means that no corner projected with a depth inside the accepted range.
            Vector4d screenBox = getScreenBox(entity);
            if (screenBox == null) continue;

            // The theme colour at offset 0 is the default. With Custom Colors on it is replaced,
            // and an entity whose display name string is in the friends list gets the friend
            // colour instead.
            Color outlineColor = ThemeManager.getTheme().getColorForOffset(0L);
            if (customColors.getValue()) {
                outlineColor = color.getValue();
                if (CombatManager.getInstance().getFriends().contains(entity.getName().getString())) {
                    outlineColor = friendColor.getValue();
                }
            }

            float left = (float) screenBox.x;
            float top = (float) screenBox.y;
            float w = (float) (screenBox.z - screenBox.x);
            float h = (float) (screenBox.w - screenBox.y);

            // Written as a negated "greater than" so that NaN sizes are rejected as well as zero
            // or negative ones; a box built from a single visible corner has w = h = 0 and is
            // skipped.
            if (!(w > 0f && h > 0f)) continue;

            // For example, a setting of 120 fills the box with black at alpha 120 of 255.
            int alpha = background.getValue().intValue();
            if (alpha > 0) {
                fill(renderer, left, top, w, h, new Color(0, 0, 0, alpha));
            }

            float thickness = 1.5f;
            // The black edge is drawn first, one unit outside the box, so the coloured edge drawn
            // next does not cover it.
            outline(renderer, left - 1.0f, top - 1.0f, w + 2.0f, h + 2.0f, 1.0f, ColorUtils.withAlpha(Color.BLACK, 220));

            outline(renderer, left, top, w, h, thickness, outlineColor);
        }
    };

    /**
     * All drawing goes through this one call, which sends a solid axis-aligned rectangle to the
     * renderer.
     */
    private void fill(Renderer renderer, float x, float y, float w, float h, Color color) {
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(x, y, w, h))
                .color(color)
                .build());
    }

    /**
     * Draws the frame as four strips: top and bottom span the full width, and left and right fit
     * between them, so no pixel is painted twice and translucent colours stay even. Example: w =
     * 10, h = 2, t = 1.5 caps thickness at 1, which gives side strips of height 0.
     */
    private void outline(Renderer renderer, float x, float y, float w, float h, float t, Color color) {
        // Thickness is capped at half the smaller side
        float thickness = Math.min(t, Math.min(w, h) * 0.5f);
        fill(renderer, x, y, w, thickness, color);
        fill(renderer, x, y + h - thickness, w, thickness, color);
        fill(renderer, x, y + thickness, thickness, h - thickness * 2f, color);
        fill(renderer, x + w - thickness, y + thickness, thickness, h - thickness * 2f, color);
    }

    public ESPModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * Emits four one-unit strips around the box grown by expansion on every side, four vertices
     * per strip. The vertex order matches addQuad's bottom-left, bottom-right, top-right, top-left
     * with y growing downward.
     */
    private void addFrameVertices(BufferBuilder buffer, Matrix4f matrix, Vector4d screenBox, float expansion, Color color) {
        float left = (float) screenBox.x - expansion;
        float top = (float) screenBox.y - expansion;
        float right = (float) screenBox.z + expansion;
        float bottom = (float) screenBox.w + expansion;
        // getRGB packs the colour, alpha included, as one ARGB int, which is what setColor
        // receives.
        int col = color.getRGB();
        float border = 1;

        // Left border
        buffer.addVertex(matrix, left, bottom, 0f).setColor(col);          // Bottom Left
        buffer.addVertex(matrix, left + border, bottom, 0f).setColor(col); // Bottom Right
        buffer.addVertex(matrix, left + border, top, 0f).setColor(col);    // Top Right
        buffer.addVertex(matrix, left, top, 0f).setColor(col);

        // Right border
        buffer.addVertex(matrix, right - border, bottom, 0f).setColor(col);
        buffer.addVertex(matrix, right, bottom, 0f).setColor(col);
        buffer.addVertex(matrix, right, top, 0f).setColor(col);
        buffer.addVertex(matrix, right - border, top, 0f).setColor(col);

        // Top border
        buffer.addVertex(matrix, left, top + border, 0f).setColor(col);
        buffer.addVertex(matrix, right, top + border, 0f).setColor(col);
        buffer.addVertex(matrix, right, top, 0f).setColor(col);
        buffer.addVertex(matrix, left, top, 0f).setColor(col);

        // Bottom border
        buffer.addVertex(matrix, left, bottom, 0f).setColor(col);
        buffer.addVertex(matrix, right, bottom, 0f).setColor(col);
        buffer.addVertex(matrix, right, bottom - border, 0f).setColor(col);
        buffer.addVertex(matrix, left, bottom - border, 0f).setColor(col);
    }

    /**
     * Builds the screen rectangle x = left, y = top, z = right, w = bottom from the projected
     * corners. The first accepted corner seeds all four values, and each later corner can only
     * widen them. When some corners are rejected, the rectangle covers only the ones that remain.
     */
    private Vector4d getScreenBox(Entity entity) {
        Vec3[] corners = getCorners(entity);
        Vector4d projection = null;

        for (Vec3 corner : corners) {
            Vec3 screen = projectToScreen(corner);
            // Corners with no projection, or with a depth of 0 or less or 1 or more, are dropped
            // so that they do not stretch the box.
            if (screen == null || screen.z <= 0 || screen.z >= 1) continue;

            if (projection == null) {
                projection = new Vector4d(screen.x, screen.y, screen.x, screen.y);
            }

            projection.x = Math.min(projection.x, screen.x);  // MinX (left)
            projection.y = Math.min(projection.y, screen.y);  // MinY (top)
            projection.z = Math.max(projection.z, screen.x);  // MaxX (right)
            projection.w = Math.max(projection.w, screen.y);  // MaxY (bottom)
        }
        return projection;
    }

    private Vec3[] getCorners(Entity entity) {
        // Position interpolated for the current partial tick
        double x = entity.xo + (entity.getX() - entity.xo) * gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        double y = entity.yo + (entity.getY() - entity.yo) * gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        double z = entity.zo + (entity.getZ() - entity.zo) * gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        AABB box = entity.getBoundingBox();
        // The box is moved from the entity's current position to the interpolated one by
        // subtracting getX/Y/Z and adding x/y/z. Example: xo = 10, getX = 11, partial tick 0.25
        // gives x = 10.25, so the box shifts by -0.75.
        AABB aabb = new AABB(
                box.minX - entity.getX() + x,
                box.minY - entity.getY() + y,
                box.minZ - entity.getZ() + z,
                box.maxX - entity.getX() + x,
                box.maxY - entity.getY() + y,
                box.maxZ - entity.getZ() + z
        );

        // These are the eight corners of the box, one for each min/max choice on the three axes.
        return new Vec3[]{
                new Vec3(aabb.minX, aabb.minY, aabb.minZ),
                new Vec3(aabb.minX, aabb.maxY, aabb.minZ),
                new Vec3(aabb.maxX, aabb.minY, aabb.minZ),
                new Vec3(aabb.maxX, aabb.maxY, aabb.minZ),
                new Vec3(aabb.minX, aabb.minY, aabb.maxZ),
                new Vec3(aabb.minX, aabb.maxY, aabb.maxZ),
                new Vec3(aabb.maxX, aabb.minY, aabb.maxZ),
                new Vec3(aabb.maxX, aabb.maxY, aabb.maxZ)
        };
    }

    /**
     * Does nothing when expansion is zero or negative. Otherwise it draws a one-unit frame pushed
     * that many units outside the box.
     */
    private void addOutlineVertices(BufferBuilder buffer, Matrix4f matrix, Vector4d screenBox, Color color, float expansion) {
        if (expansion <= 0f) return;

        float left = (float) screenBox.x - expansion;
        float top = (float) screenBox.y - expansion;
        float right = (float) screenBox.z + expansion;
        float bottom = (float) screenBox.w + expansion;

        // Left border
        addQuad(buffer, matrix, left, top, left + 1, bottom, color);
        // Right border
        addQuad(buffer, matrix, right - 1, top, right, bottom, color);
        // Top border
        addQuad(buffer, matrix, left, top, right, top + 1, color);
        // Bottom border
        addQuad(buffer, matrix, left, bottom - 1, right, bottom, color);
    }

    /**
     * The side strips span the full height and the top and bottom strips span the full width, so
     * the corner squares are covered twice.
     */
    private void addBorderVertices(BufferBuilder buffer, Matrix4f matrix, Vector4d screenBox, Color color, float thickness) {
        float left = (float) screenBox.x;
        float top = (float) screenBox.y;
        float right = (float) screenBox.z;
        float bottom = (float) screenBox.w;

        // Left border
        addQuad(buffer, matrix, left, top, left + thickness, bottom, color);
        // Right border
        addQuad(buffer, matrix, right - thickness, top, right, bottom, color);
        // Top border
        addQuad(buffer, matrix, left, top, right, top + thickness, color);
        // Bottom border
        addQuad(buffer, matrix, left, bottom - thickness, right, bottom, color);
    }

    /**
     * Each bracket arm is a quarter of the box width, and this same length is used for the
     * vertical arms. Example: a box 40 wide gets arms of 10 both across and down.
     */
    private void addCornerVertices(BufferBuilder buffer, Matrix4f matrix, Vector4d screenBox, Color color, float thickness) {
        float cornerLength = (float) ((screenBox.z - screenBox.x) * 0.25);
        float left = (float) screenBox.x;
        float top = (float) screenBox.y;
        float right = (float) screenBox.z;
        float bottom = (float) screenBox.w;

        // Top-left corner
        addQuad(buffer, matrix, left, top, left + cornerLength, top + thickness, color);
        addQuad(buffer, matrix, left, top, left + thickness, top + cornerLength, color);

        // Top-right corner
        addQuad(buffer, matrix, right - cornerLength, top, right, top + thickness, color);
        addQuad(buffer, matrix, right - thickness, top, right, top + cornerLength, color);

        // Bottom-left corner
        addQuad(buffer, matrix, left, bottom - thickness, left + cornerLength, bottom, color);
        addQuad(buffer, matrix, left, bottom - cornerLength, left + thickness, bottom, color);

        // Bottom-right corner
        addQuad(buffer, matrix, right - cornerLength, bottom - thickness, right, bottom, color);
        addQuad(buffer, matrix, right - thickness, bottom - cornerLength, right, bottom, color);
    }

    /**
     * Adds one rectangle as four vertices, ordered bottom-left, bottom-right, top-right, top-left
     * in screen space, all with the same packed colour.
     */
    private void addQuad(BufferBuilder buffer, Matrix4f matrix, float left, float top, float right, float bottom, Color color) {
        int col = color.getRGB();
        buffer.addVertex(matrix, left, bottom, 0f).setColor(col);
        buffer.addVertex(matrix, right, bottom, 0f).setColor(col);
        buffer.addVertex(matrix, right, top, 0f).setColor(col);
        buffer.addVertex(matrix, left, top, 0f).setColor(col);
    }

    private Vec3 projectToScreen(Vec3 vec) {
        return ProjectionUtils.worldToScreen(vec);
    }
}
