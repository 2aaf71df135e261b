/*
 * Draws the HUD editor: a padded frame covering the window, each widget streamed by the widget
 * service with a themed outline and a translucent fill, and alignment guides while a widget is
 * dragged. A left press over a widget in mouseButton records the cursor's offset from that
 * widget's corner and hands the widget to the editor screen. Each render then moves that widget to
 * the cursor minus the offset, snaps it to the guides and clamps it inside the frame. The guide
 * lists and the snapping flag are shared between updateGuides, snapPosition and drawGuides, and
 * all three run within the same frame. Releasing any button ends the drag, and a right press away
 * from every widget opens the widget search popup.
 */
package dalrevio.hud;

import dalrevio.SyriNo;
import dalrevio.gui.Control;
import dalrevio.gui.PopupController;
import dalrevio.gui.UserInterfaceEditorScreen;
import dalrevio.render.Bounds;
import dalrevio.render.RectangleState;
import dalrevio.render.RenderManager;
import dalrevio.render.Renderer;
import dalrevio.service.ThemeManager;
import dalrevio.util.ColorUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;

import org.joml.Vector2f;

public class HudEditorCanvas extends Control {

    /**
     * Cursor position minus the dragged widget's top-left corner, captured on a left press. It
     * stays null until the first such press and is not cleared on release, so render also checks
     * which widget the editor screen reports as dragged.
     */
    private Vector2f dragOffset = null;

    /**
     * Inset of the editor frame from each window edge. It also sets the outer guide positions and
     * the lower bound when a dragged widget is clamped.
     */
    private static final Vector2f padding = new Vector2f(16, 16);
    /**
     * Inclusive threshold, in HUD-scaled units, both for adding a guide and for pulling an edge or
     * centre onto it, so a gap of exactly 5 still snaps.
     */
    private static final int SNAP_DISTANCE = 5;
    /**
     * Edge and widget alignments are drawn in red, and drawGuides switches to the green colour
     * below when a guide lies within 1 unit of the screen centre.
     */
    private static final Color guideColor = new Color(255, 0, 0, 180);
    private static final Color centerGuideColor = new Color(0, 255, 0, 150);

    /**
     * Rebuilt on each frame while a widget is dragged. The same value can appear more than once
     * when several edges match it, and then that line is simply drawn again.
     */
    private final List<Float> verticalGuides = new ArrayList<>();
    private final List<Float> horizontalGuides = new ArrayList<>();

    /**
     * Reassigned at the start of every render from whether a widget is being dragged, then read by
     * the snapping step and by drawGuides later in the same frame.
     */
    private boolean snapping = false;

    @Override
    public void render(Renderer renderer) {

        // Everything drawn below, and all the guide maths, works in coordinates divided by the HUD
        // scale, which is why window sizes are divided by renderer.getScale() further down.
        renderer.setScale(RenderManager.getHudScale());

        this.setBounds(new Bounds(0, 0, SyriNo.getMc().getWindow().getScreenWidth(), SyriNo.getMc().getWindow().getScreenHeight()));

        HudWidgetService widgetService = HudWidgetService.getInstance();

        // Because these are collected into a set, iteration order is unspecified, so with
        // overlapping widgets it is not fixed which one is drawn last or hit first.
        Set<HudElement> widgets = widgetService.getWidgets().collect(Collectors.toUnmodifiableSet());

        // Padded area size in unscaled pixels; the clamp below adds the padding back and divides
        // by the scale to recover the scaled window size.
        float maxWidth = Minecraft.getInstance().getWindow().getScreenWidth() - padding.x * 2;
        float maxHeight = Minecraft.getInstance().getWindow().getScreenHeight() - padding.y * 2;

        // Guides are built here, before the loop moves the dragged widget, so they reflect that
        // widget's position from the previous frame.
        if (UserInterfaceEditorScreen.getInstance().getDraggedWidget() != null) {
            snapping = true;
            updateGuides(widgets);
        } else {
            snapping = false;
        }

        renderer.drawRectangle(
                RectangleState.builder()
                .setBounds(
                    new Bounds(padding.x, padding.y, Minecraft.getInstance().getWindow().getScreenWidth() / renderer.getScale() - padding.x * 2, Minecraft.getInstance().getWindow().getScreenHeight() / renderer.getScale() - padding.y * 2)
                )
                .color(Color.white)
                .outline(2f)
                .setRounding(12f)
                .build()
        );

        for (HudElement widget : widgets) {

            Bounds outline = widget.getBounds().expand(1f);

            widget.setPresenceMode(widgetService.getPresenceMode());

            // Only the widget that the editor screen reports as dragged follows the cursor, and
            // only once a left press has recorded an offset.
            if (UserInterfaceEditorScreen.getInstance().getDraggedWidget() == widget && dragOffset != null) {

                Vector2f mousePos = getMousePosition(renderer);

                // Subtracting the press offset keeps the grabbed point under the cursor, instead
                // of jumping the widget's corner to the cursor.
                Vector2f newPos = new Vector2f(mousePos.x - dragOffset.x, mousePos.y - dragOffset.y);

                if (snapping) {
                    newPos = snapPosition(newPos, widget.getBounds());
                }

                widget.getBounds().setX(newPos.x);
                widget.getBounds().setY(newPos.y);

                // Keep the dragged widget inside the padded editor area
                widget.getBounds().setX(Math.clamp(widget.getBounds().getX(), padding.x, Math.max(padding.x, (maxWidth + padding.x * 2) / renderer.getScale() - padding.x - widget.getBounds().getWidth())));
                // Both clamps cap the position at the scaled window size minus padding minus the
                // widget size. For X, a 1920-pixel window at scale 2 with a 100-wide widget gives
                // [16, 844]. Math.max keeps the upper bound at least the lower bound, because
                // Math.clamp throws when min exceeds max, as it would for a widget larger than the
                // area.
                widget.getBounds().setY(Math.clamp(widget.getBounds().getY(), padding.y, Math.max(padding.y, (maxHeight + padding.y * 2) / renderer.getScale() - padding.y - widget.getBounds().getHeight())));

            }

            // The outline is drawn with four theme colours, then the same rectangle is filled with
            // the first colour at alpha 61. Both are drawn before the widget, so its content sits
            // on top.
            renderer.drawRectangle(
                    RectangleState.builder()
                    .setBounds(outline)
                    .colors(
                        ThemeManager.getTheme().getColorForOffset(250),
                        ThemeManager.getTheme().getColorForOffset(500),
                        ThemeManager.getTheme().getColorForOffset(750),
                        ThemeManager.getTheme().getColorForOffset(1000)
                    )
                    .setRounding(8)
                    .outline(1)
                    .build()
            );

            renderer.drawRectangle(
                    RectangleState.builder()
                    .setBounds(outline)
                    .colors(
                        ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(250), 61),
                        ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(250), 61),
                        ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(250), 61),
                        ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(250), 61)
                    )
                    .setRounding(8)
                    .build()
            );

            // The widget reports the size it drew. Storing that size makes hit testing, the guides
            // and the clamp use it from the next frame on.
            Vector2f size = widget.render(renderer);

            widget.getBounds().setWidth(size.x);
            widget.getBounds().setHeight(size.y);

        }

        // Drawn after every widget so the guides stay visible above them.
        drawGuides(renderer);

        super.render(renderer);

    }

    @Override
    public boolean mouseButton(int mouseX, int mouseY, int button, boolean pressed) {

        // Any button release ends the drag and is reported as handled, even when nothing was being
        // dragged.
        if (!pressed) {
            UserInterfaceEditorScreen.getInstance().setDraggedWidget(null);
            return true;
        }

        HudWidgetService widgetService = HudWidgetService.getInstance();
        Set<HudElement> widgets = widgetService.getWidgets().collect(Collectors.toUnmodifiableSet());

        for (HudElement widget : widgets) {

            Bounds bounds = widget.getBounds();
            // The hit test compares the raw event coordinates with the widget bounds, and points
            // on the edges count as inside.
            Vector2f mousePos = new Vector2f((float) mouseX, (float) mouseY);

            if (mousePos.x >= bounds.getX() &&
                mousePos.y >= bounds.getY() &&
                mousePos.x <= bounds.getX() + bounds.getWidth() &&
                mousePos.y <= bounds.getY() + bounds.getHeight()) {

                if (button == 0) {

                    // Offset of the press from the widget's corner; pressing at (120, 50) on a
                    // widget at (100, 40) stores (20, 10).
                    dragOffset = new Vector2f(
                            mousePos.x - bounds.getX(),
                            mousePos.y - bounds.getY()
                    );

                    UserInterfaceEditorScreen.getInstance().setDraggedWidget(widget);
                    return true;
                }

                else if (button == 1) {
                    // A right press on a widget is consumed without any action, so the search
                    // popup opens only over empty space. Other buttons on a widget keep checking
                    // the remaining widgets.
                    return true;
                }

            }

        }

        // Reached when no widget took the press. A right press here opens the widget search popup,
        // and any other button is left unhandled.
        if (button == 1) {
            PopupController.getScopedController().openPopup(new HudWidgetSearchContainer(), true);
            return true;
        }

        return false;

    }

    /**
     * Returns the first guide, in list order, that lies within distance of the value, or the value
     * unchanged if none does; 18 against guides [16, 20] with distance 5 gives 16.
     */
    private float snapCoordinate(float value, List<Float> guides, float distance) {

        for (float f : guides) {

            if (Math.abs(value - f) <= distance) {
                return f;
            }
        }
        return value;
    }

    private boolean isWithinSnapDistance(float a, float b, float threshold) {
        return Math.abs(a - b) <= threshold;
    }

    /**
     * Rebuilds both guide lists for the dragged widget from the frame lines at padding and at
     * scaled size minus padding, the screen centre lines, and each other widget's edges and
     * centre. A candidate is added only when a matching edge or centre of the dragged widget is
     * already within SNAP_DISTANCE, which keeps the lists short.
     */
    private void updateGuides(Set<HudElement> widgets) {
        verticalGuides.clear();
        horizontalGuides.clear();

        HudElement dragged = UserInterfaceEditorScreen.getInstance().getDraggedWidget();
        if (dragged != null) {
            // Uses the same scaled units as the renderer, since render set the renderer's scale to
            // this HUD scale.
            float screenW = Minecraft.getInstance().getWindow().getScreenWidth() / RenderManager.getHudScale();
            float screenH = Minecraft.getInstance().getWindow().getScreenHeight() / RenderManager.getHudScale();

            Bounds bounds = dragged.getBounds();
            float centerX = bounds.getX() + bounds.getWidth() / 2;
            float centerY = bounds.getY() + bounds.getHeight() / 2;
            float left = bounds.getX();
            float right = bounds.getX() + bounds.getWidth();
            float top = bounds.getY();
            float bottom = bounds.getY() + bounds.getHeight();

            // Either edge near the left frame line adds it; a left edge at 18 with padding 16 is 2
            // away, so 16 is added.
            if (isWithinSnapDistance(left, padding.x, SNAP_DISTANCE) ||
                isWithinSnapDistance(right, padding.x, SNAP_DISTANCE)) {
                verticalGuides.add(padding.x);
            }
            if (isWithinSnapDistance(left, screenW - padding.x, SNAP_DISTANCE) ||
                isWithinSnapDistance(right, screenW - padding.x, SNAP_DISTANCE)) {
                verticalGuides.add(screenW - padding.x);
            }
            if (isWithinSnapDistance(top, padding.y, SNAP_DISTANCE) ||
                isWithinSnapDistance(bottom, padding.y, SNAP_DISTANCE)) {
                horizontalGuides.add(padding.y);
            }
            if (isWithinSnapDistance(top, screenH - padding.y, SNAP_DISTANCE) ||
                isWithinSnapDistance(bottom, screenH - padding.y, SNAP_DISTANCE)) {
                horizontalGuides.add(screenH - padding.y);
            }

            if (isWithinSnapDistance(centerX, screenW / 2, SNAP_DISTANCE)) {
                verticalGuides.add(screenW / 2);
            }
            if (isWithinSnapDistance(centerY, screenH / 2, SNAP_DISTANCE)) {
                horizontalGuides.add(screenH / 2);
            }

            // Each other widget adds its left, right, top or bottom edge when any dragged edge or
            // the dragged centre is near it. It adds its centre lines only when the dragged centre
            // is near them.
            for (HudElement other : widgets) {
                if (other != dragged) {
                    Bounds otherBounds = other.getBounds();
                    float otherLeft = otherBounds.getX();
                    float otherRight = otherBounds.getX() + otherBounds.getWidth();
                    float otherTop = otherBounds.getY();
                    float otherBottom = otherBounds.getY() + otherBounds.getHeight();
                    float otherCenterX = otherBounds.getX() + otherBounds.getWidth() / 2;
                    float otherCenterY = otherBounds.getY() + otherBounds.getHeight() / 2;

                    if (isWithinSnapDistance(left, otherLeft, SNAP_DISTANCE) ||
                        isWithinSnapDistance(right, otherLeft, SNAP_DISTANCE) ||
                        isWithinSnapDistance(centerX, otherLeft, SNAP_DISTANCE)) {
                        verticalGuides.add(otherLeft);
                    }
                    if (isWithinSnapDistance(left, otherRight, SNAP_DISTANCE) ||
                        isWithinSnapDistance(right, otherRight, SNAP_DISTANCE) ||
                        isWithinSnapDistance(centerX, otherRight, SNAP_DISTANCE)) {
                        verticalGuides.add(otherRight);
                    }
                    if (isWithinSnapDistance(top, otherTop, SNAP_DISTANCE) ||
                        isWithinSnapDistance(bottom, otherTop, SNAP_DISTANCE) ||
                        isWithinSnapDistance(centerY, otherTop, SNAP_DISTANCE)) {
                        horizontalGuides.add(otherTop);
                    }
                    if (isWithinSnapDistance(top, otherBottom, SNAP_DISTANCE) ||
                        isWithinSnapDistance(bottom, otherBottom, SNAP_DISTANCE) ||
                        isWithinSnapDistance(centerY, otherBottom, SNAP_DISTANCE)) {
                        horizontalGuides.add(otherBottom);
                    }

                    if (isWithinSnapDistance(centerX, otherCenterX, SNAP_DISTANCE)) {
                        verticalGuides.add(otherCenterX);
                    }
                    if (isWithinSnapDistance(centerY, otherCenterY, SNAP_DISTANCE)) {
                        horizontalGuides.add(otherCenterY);
                    }
                }
            }
        }
    }

    /**
     * Draws nothing unless snapping is on. Each guide becomes a 2-unit-wide strip that starts half
     * a unit before its coordinate and spans the padded area.
     */
    private void drawGuides(Renderer renderer) {
        if (snapping) {
            float screenW = Minecraft.getInstance().getWindow().getScreenWidth() / renderer.getScale();
            float screenH = Minecraft.getInstance().getWindow().getScreenHeight() / renderer.getScale();
            float centerX = screenW / 2;
            float centerY = screenH / 2;

            for (float guideX : verticalGuides) {

                // Anything within 1 unit counts as the centre line, so a guide from another widget
                // that lands there is also drawn green.
                Color color = Math.abs(guideX - centerX) < 1 ? centerGuideColor : guideColor;

                renderer.drawRectangle(
                    RectangleState.builder()
                    .setBounds(
                        new Bounds(
                            guideX - 0.5f,
                            padding.y,
                            2,
                            screenH - padding.y * 2
                        )
                    )
                    .color(color)
                    .build()
                );

            }

            for (float guideY : horizontalGuides) {

                Color color = Math.abs(guideY - centerY) < 1 ? centerGuideColor : guideColor;

                renderer.drawRectangle(
                    RectangleState.builder()
                    .setBounds(
                        new Bounds(
                            padding.x,
                            guideY - 0.5f,
                            screenW - padding.x * 2,
                            2
                        )
                    )
                    .color(color)
                    .build()
                );

            }
        }
    }

    // Later matches win: leading edges first, then trailing edges, then centres
    private Vector2f snapPosition(Vector2f position, Bounds bounds) {
        // Each pass measures from the unsnapped position, so a later match overrides an earlier
        // one. For a 100-wide widget at x 428 with a guide at 480, the left edge and the right
        // edge (528) both miss, the centre 478 is 2 away, and x becomes 430.
        float snappedX = snapCoordinate(position.x, verticalGuides, SNAP_DISTANCE);
        float snappedY = snapCoordinate(position.y, horizontalGuides, SNAP_DISTANCE);

        float right = position.x + bounds.getWidth();
        float bottom = position.y + bounds.getHeight();

        // The first guide near the trailing edge moves the position so that this edge lands
        // exactly on the guide.
        for (float guide : verticalGuides) {
            if (Math.abs(right - guide) <= SNAP_DISTANCE) {
                snappedX = guide - bounds.getWidth();
                break;
            }
        }

        for (float guide : horizontalGuides) {
            if (Math.abs(bottom - guide) <= SNAP_DISTANCE) {
                snappedY = guide - bounds.getHeight();
                break;
            }
        }

        float centerX = position.x + bounds.getWidth() / 2;
        float centerY = position.y + bounds.getHeight() / 2;

        for (float guide : verticalGuides) {
            if (Math.abs(centerX - guide) <= SNAP_DISTANCE) {
                snappedX = guide - bounds.getWidth() / 2;
                break;
            }
        }

        for (float guide : horizontalGuides) {
            if (Math.abs(centerY - guide) <= SNAP_DISTANCE) {
                snappedY = guide - bounds.getHeight() / 2;
                break;
            }
        }

        return new Vector2f(snappedX, snappedY);
    }

    /**
     * Inverts the snapping flag that render and drawGuides read.
     */
    public void toggleSnapping() {
        snapping = !snapping;
    }

}
