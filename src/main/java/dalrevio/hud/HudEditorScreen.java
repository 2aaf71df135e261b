/*
 * Runs the in-game editor for HUD widgets. The screen draws every widget from HudWidgetService
 * inside a highlight frame and lets the user drag widgets with the left button. A right click
 * opens a popup: one to edit or delete the widget under the cursor, or one to spawn a widget type
 * that has no instance yet. Mouse presses go through handleMouse, which records the dragged
 * widget, the grab offset and the right-click target; render reads that shared state every frame
 * to move, snap and clamp the dragged widget and to open the matching popup. While a drag is on,
 * render rebuilds the snap target lists from the other widgets and the screen edges and centre,
 * applySnap pulls the new position onto them, and renderSnapGuides draws them as lines.
 */
package dalrevio.hud;

import dalrevio.font.FontService;
import dalrevio.font.IconFont;
import dalrevio.gui.ImmediateGui;
import dalrevio.gui.ImmediateScreen;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.RenderManager;
import dalrevio.render.Renderer;
import dalrevio.render.RendererLayer;
import dalrevio.render.TextState;
import dalrevio.service.KeySequenceService;
import dalrevio.service.ThemeManager;
import dalrevio.util.ColorUtils;

import com.mojang.blaze3d.platform.InputConstants;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.joml.Vector2f;

public class HudEditorScreen extends ImmediateScreen {
    /**
     * Single shared screen, assigned by create; other code reaches the editor through the
     * generated getter.
     */
    @Getter private static HudEditorScreen instance;
    /**
     * Widget under a left-button drag, set by handleMouse on a press over a widget and cleared on
     * any button release; render only moves a widget while both this and dragOffset are set.
     */
    @Getter @Setter private HudElement draggedWidget;
    /**
     * Cursor position minus the widget's top-left at the moment of the press, in renderer units,
     * so the widget keeps the same grab point as it follows the cursor; e.g. a press at (130, 60)
     * on a widget at (100, 50) stores (30, 10).
     */
    private Vector2f dragOffset = null;
    /**
     * Distance in renderer units, inclusive, within which an edge or centre counts as near a
     * target, both when collecting targets and when snapping to them.
     */
    private static final int SNAP_THRESHOLD = 5;
    /**
     * Guides within one unit of a screen centre line use ACTIVE_GUIDE_COLOR (green); all other
     * guides use this red.
     */
    private static final Color GUIDE_COLOR = new Color(255, 0, 0, 180);
    private static final Color ACTIVE_GUIDE_COLOR = new Color(0, 255, 0, 150);
    /**
     * Vertical and horizontal snap lines for the current frame, in renderer units; rebuilt while a
     * drag is on, cleared otherwise, and may hold duplicates because each check adds its target
     * separately.
     */
    private final List<Float> snapXs = new ArrayList<>();
    private final List<Float> snapYs = new ArrayList<>();
    /**
     * Toggled by the H key; when false applySnap is skipped and no guides are drawn, but the
     * target lists are still collected.
     */
    private boolean snapping = true;
    /**
     * Inset in renderer units of the editable area from each window edge; widgets are clamped
     * inside it, and the outline and guides stop at it.
     */
    private static final Vector2f SCREEN_MARGIN = new Vector2f(16, 16);
    /**
     * Right-click target: a HudElement chosen by handleMouse, or an Integer set when a press
     * misses every widget; render picks which popup scope to push from its type.
     */
    private Object contextTarget = null;

    public HudEditorScreen() {
        super(Component.nullToEmpty("deadlock55"), false);
        // While in game, Insert shows this screen through the client GUI and H calls
        // toggleSnapping; both are registered with the key sequence service when the screen is
        // built, so they work from create onward.
        KeySequenceService.getInstance().registerSequence(
                KeySequenceService.KeySequence.whenInGame(new int[]{InputConstants.KEY_INSERT},
                        () -> {
                            this.gameClient.gui.setScreen(this);
                        }));
        KeySequenceService.getInstance().registerSequence(
                KeySequenceService.KeySequence.whenInGame(new int[]{InputConstants.KEY_H}, this::toggleSnapping));
    }

    /**
     * Builds the shared screen, which also registers its two key bindings.
     */
    public static void create() {
        instance = new HudEditorScreen();
    }

    /**
     * Returns the cursor in renderer units. The division and multiplication by the GUI-scaled size
     * cancel out, so the result is the mouse handler's position divided by the renderer scale;
     * e.g. a cursor at (960, 540) with scale 2 gives (480, 270).
     */
    public static Vector2f getMousePosition(Renderer renderer) {
        double mouseX = Minecraft.getInstance().mouseHandler.xpos();
        double mouseY = Minecraft.getInstance().mouseHandler.ypos();

        float screenWidth = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        float screenHeight = Minecraft.getInstance().getWindow().getGuiScaledHeight();

        float x = (float) (mouseX / screenWidth);
        float y = (float) (mouseY / screenHeight);

        x *= screenWidth;
        y *= screenHeight;

        x /= renderer.getScale();
        y /= renderer.getScale();

        return new Vector2f(x, y);
    }

    @Override
    public void render(Renderer renderer) {
        super.render(renderer);

        // A right click that is both new this frame and still held opens a popup by pushing a GUI
        // scope; an Integer target gives the spawn menu, otherwise the target is taken as a widget
        // and the edit popup named from its descriptor is opened.
        if (ImmediateGui.getContext().wasMouseClicked(1) && ImmediateGui.getContext().isMouseDown(1)) {
            if (contextTarget instanceof Integer) {
                ImmediateGui.pushScope("spawn_widget");
            } else {
                HudElement editedWidget = (HudElement) contextTarget;
                String editedName = HudWidgetService.getWidgetInfo(editedWidget.getClass()).name();

                ImmediateGui.pushScope("edit_" + editedName);
            }
        }

        // The spawn menu lists every registered widget class that has no live instance, so each
        // type can be placed only once through this menu; each entry shows its descriptor name and
        // its icon glyph in the icon font at size 14. selectEntry returns the picked class, or
        // null while nothing is picked.
        Class<? extends HudElement> hudWidgetClass = (Class<? extends HudElement>) ImmediateGui.selectEntry("spawn_widget", null,
                HudWidgetService.getInstance().getWidgetsClassRepository().stream()
                        .filter(widgetClass -> HudWidgetService.getInstance()
                                .getWidgets()
                                .noneMatch(w -> w.getClass().equals(widgetClass)))
                        .map(widgetClass -> {
                                    HudDescriptor descriptor = HudWidgetService.getWidgetInfo(widgetClass);
                                    return new ImmediateGui.SelectionEntry<>(widgetClass, descriptor.name(),
                                            descriptor.name(), position -> renderer.drawText(TextState.builder()
                                            .setText(String.valueOf(descriptor.icon()))
                                            .setLevel(Level.TEXT_POPUP_2)
                                            .setFont(FontService.getInstance().getFont(IconFont.class))
                                            .setColor(ThemeManager.getTheme().getPrimaryColor())
                                            .setSize(14)
                                            .setPosition(position)
                                            .build()));
                                }
                        )
                        .toList()
        );

        // A pick creates the widget at the cursor, in the same renderer units as widget bounds,
        // and closes the menu by popping its scope.
        if (hudWidgetClass != null) {
            HudWidgetService.getInstance().createWidget(hudWidgetClass, HudEditorScreen.getMousePosition(renderer));

            ImmediateGui.popScope("spawn_widget");
        }

        // Both the renderer and the screen's fixedScale follow the HUD scale, so all positions
        // below, and getMousePosition calls from here on, use HUD units.
        renderer.setScale(RenderManager.getHudScale());
        fixedScale = RenderManager.getHudScale();

        HudWidgetService widgetService = HudWidgetService.getInstance();

        // Widgets draw in editor mode while the screen is open and go back to normal mode once it
        // starts closing; the mode is handed to each widget in the loop below.
        if (isClosing()) {
            widgetService.setPresenceMode(HudWidgetServicePresenceMode.NORMAL);
        } else {
            widgetService.setPresenceMode(HudWidgetServicePresenceMode.EDITOR);
        }

        // Outline of the editable area in renderer units: window size over scale, less a margin on
        // each side; e.g. 1920 / 2 - 32 gives a width of 928, running from x 16 to 944.
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(SCREEN_MARGIN.x, SCREEN_MARGIN.y,
                        Minecraft.getInstance().getWindow().getScreenWidth() / renderer.getScale() - 2 * SCREEN_MARGIN.x,
                        Minecraft.getInstance().getWindow().getScreenHeight() / renderer.getScale() - 2 * SCREEN_MARGIN.y))
                .color(Color.white)
                .outline(2)
                .setRounding(12)
                .build());

        // Collected into a new set, so removing a widget with the Delete button inside the loop
        // does not change the set being iterated; its order is unspecified.
        Set<HudElement> widgets = widgetService.getWidgets().collect(Collectors.toUnmodifiableSet());
        // These are raw window pixels less one margin in window pixels; they are divided by the
        // scale only in the clamp. For example, (1920 - 32) / 2 gives 944.
        float screenWidth = Minecraft.getInstance().getWindow().getScreenWidth() - SCREEN_MARGIN.x * renderer.getScale();
        float screenHeight = Minecraft.getInstance().getWindow().getScreenHeight() - SCREEN_MARGIN.y * renderer.getScale();

        // Snap targets are built from the dragged widget's bounds before this frame's move, and
        // cleared when no drag is on so no stale guides are drawn.
        if (getDraggedWidget() != null) {
            collectSnapTargets(widgets);
        } else {
            snapXs.clear();
            snapYs.clear();
        }


        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(SCREEN_MARGIN.x, SCREEN_MARGIN.y,
                        Minecraft.getInstance().getWindow().getScreenWidth() / renderer.getScale() - 2 * SCREEN_MARGIN.x,
                        Minecraft.getInstance().getWindow().getScreenHeight() / renderer.getScale() - 2 * SCREEN_MARGIN.y))
                .color(Color.white)
                .outline(2)
                .setRounding(12)
                .build());

        for (HudElement widget : widgets) {
            // Computed before the drag update below, one unit larger on each side; used for the
            // highlight frame and fill.
            Bounds originalBounds = widget.getBounds().expand(1.0f);

            widget.setPresenceMode(widgetService.getPresenceMode());

            String widgetName = HudWidgetService.getWidgetInfo(widget.getClass()).name();

            // Each widget has an edit popup named after its descriptor name, matching the scope
            // pushed on right click; it shows the widget class's settings and a Delete button that
            // removes the widget and closes the popup.
            if (ImmediateGui.beginPopup("edit_" + widgetName, 310, 310)) {
                ImmediateGui.drawModuleSettings(widget.getClass(), 278, null);

                if (ImmediateGui.drawButton("Delete", 278, 32)) {
                    HudWidgetService.getInstance().removeWidget(widget);

                    ImmediateGui.popCurrentPopupScope();
                }

                ImmediateGui.endPopup();
            }

            // The dragged widget follows the cursor less the grab offset, is snapped if snapping
            // is on, and is then clamped so it stays inside the margins.
            if (getDraggedWidget() == widget && dragOffset != null) {
                Vector2f mousePos = getMousePosition(renderer);
                Vector2f newPos = new Vector2f(mousePos.x - dragOffset.x, mousePos.y - dragOffset.y);
                if (snapping) {
                    newPos = applySnap(newPos, widget.getBounds());
                }

                widget.getBounds().setX(newPos.x);
                widget.getBounds().setY(newPos.y);

                // Math.clamp throws when the minimum is above the maximum, so Math.max keeps the
                // upper bound at least at the margin for widgets wider than the area. With the 944
                // width from above and a 100-wide widget, x stays between 16 and 844, so its right
                // edge can reach 944.
                widget.getBounds().setX(Math.clamp(widget.getBounds().getX(),
                        SCREEN_MARGIN.x, Math.max(SCREEN_MARGIN.x, screenWidth / renderer.getScale() - widget.getBounds().getWidth())));
                widget.getBounds().setY(Math.clamp(widget.getBounds().getY(),
                        SCREEN_MARGIN.y, Math.max(SCREEN_MARGIN.y, screenHeight / renderer.getScale() - widget.getBounds().getHeight())));
            }

            // Highlight frame: a one-unit outline in four theme colours at offsets 250 to 1000,
            // then a fill of the offset-250 colour at alpha 61, both drawn around the bounds as
            // they were before the drag update.
            renderer.drawRectangle(RectangleState.builder().setBounds(originalBounds)
                    .colors(
                            ThemeManager.getTheme().getColorForOffset(250),
                            ThemeManager.getTheme().getColorForOffset(500),
                            ThemeManager.getTheme().getColorForOffset(750),
                            ThemeManager.getTheme().getColorForOffset(1000))
                    .setRounding(8)
                    .outline(1)
                    .build());
            renderer.drawRectangle(RectangleState.builder().setBounds(originalBounds)
                    .colors(
                            ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(250), 61),
                            ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(250), 61),
                            ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(250), 61),
                            ColorUtils.withAlpha(ThemeManager.getTheme().getColorForOffset(250), 61)
                    )
                    .setRounding(8)
                    .build());

            // The widget draws itself and reports its size, which becomes its width and height for
            // the next frame's hit tests, snapping and clamping.
            Vector2f size = widget.render(renderer);

            widget.getBounds().setWidth(size.x);
            widget.getBounds().setHeight(size.y);
        }

        // Guides are drawn once, after all widgets.
        renderSnapGuides(renderer);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Clicks are mapped to renderer units with the interface renderer's scale and rounded to
        // whole units before hit-testing; the event still goes to the base screen afterwards,
        // whatever handleMouse returns.
        Vector2f mousePos = getMousePosition(RenderManager.getInstance().getRendererInstance(RendererLayer.INTERFACE));
        handleMouse(Math.round(mousePos.x), Math.round(mousePos.y), event.button(), true);
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // A release of any button ends the drag through handleMouse.
        Vector2f mousePos = getMousePosition(RenderManager.getInstance().getRendererInstance(RendererLayer.INTERFACE));
        handleMouse(Math.round(mousePos.x), Math.round(mousePos.y), event.button(), false);
        return super.mouseReleased(event);
    }

    /**
     * Returns true when the event was handled: a release, or a left or right press on a widget.
     * Presses are ignored while any popup is open, so dragging and retargeting wait until popups
     * close.
     */
    public boolean handleMouse(int x, int y, int button, boolean pressed) {
        if (!pressed) {
            setDraggedWidget(null);
            return true;
        }

        if (ImmediateGui.getContext().hasOpenPopups()) {
            return false;
        }

        HudWidgetService widgetService = HudWidgetService.getInstance();
        for (HudElement widget : widgetService.getWidgets().collect(Collectors.toUnmodifiableSet())) {
            Bounds bounds = widget.getBounds();
            Vector2f point = new Vector2f(x, y);

            // Inclusive hit test against the widget's last reported bounds; with overlapping
            // widgets, the first in the set's unspecified order wins.
            if (point.x >= bounds.getX() && point.y >= bounds.getY() &&
                    point.x <= bounds.getX() + bounds.getWidth() && point.y <= bounds.getY() + bounds.getHeight()) {
                // A left press starts a drag; a right press only records the target, and render
                // opens the popup. Other buttons on a widget fall through as if nothing was hit.
                if (button == 0) {
                    dragOffset = new Vector2f(point.x - bounds.getX(), point.y - bounds.getY());
                    setDraggedWidget(widget);
                    return true;
                } else if (button == 1) {
                    contextTarget = widget;
                    return true;
                }
            }
        }
        // An Integer target means the click hit empty space, which opens the spawn menu
        contextTarget = -1;

        return false;
    }

    /**
     * Returns the first target within the threshold in list order, not the closest; e.g. 18
     * against [16, 20] gives 16, and with no target near, the value comes back unchanged.
     */
    private float snapValue(float value, List<Float> targets, float threshold) {
        for (float target : targets) {
            if (Math.abs(value - target) <= threshold) {
                return target;
            }
        }
        return value;
    }

    /**
     * Inclusive: a distance of exactly the threshold counts as near.
     */
    private boolean isNear(float a, float b, float threshold) {
        return Math.abs(a - b) <= threshold;
    }

    /**
     * Fills the snap lists only with targets already near the dragged widget. Screen size is
     * window size over the HUD scale, the same units as the bounds. The margins, the inner right
     * and bottom edges and the screen centres are checked against the matching edges or centre of
     * the dragged widget.
     */
    private void collectSnapTargets(Set<HudElement> widgets) {
        snapXs.clear();
        snapYs.clear();

        HudElement dragged = getDraggedWidget();

        if (dragged != null) {
            float screenWidth = Minecraft.getInstance().getWindow().getScreenWidth() / RenderManager.getHudScale();
            float screenHeight = Minecraft.getInstance().getWindow().getScreenHeight() / RenderManager.getHudScale();
            Bounds draggedBounds = dragged.getBounds();
            float centerX = draggedBounds.getX() + draggedBounds.getWidth() / 2f;
            float centerY = draggedBounds.getY() + draggedBounds.getHeight() / 2f;
            float left = draggedBounds.getX();
            float right = draggedBounds.getX() + draggedBounds.getWidth();
            float top = draggedBounds.getY();
            float bottom = draggedBounds.getY() + draggedBounds.getHeight();

            if (isNear(left, SCREEN_MARGIN.x, SNAP_THRESHOLD) || isNear(right, SCREEN_MARGIN.x, SNAP_THRESHOLD))
                snapXs.add(SCREEN_MARGIN.x);

            // Inner right edge: with a 960-unit width, 960 - 16 gives 944.
            if (isNear(left, screenWidth - SCREEN_MARGIN.x, SNAP_THRESHOLD) || isNear(right, screenWidth - SCREEN_MARGIN.x, SNAP_THRESHOLD))
                snapXs.add(screenWidth - SCREEN_MARGIN.x);

            if (isNear(top, SCREEN_MARGIN.y, SNAP_THRESHOLD) || isNear(bottom, SCREEN_MARGIN.y, SNAP_THRESHOLD))
                snapYs.add(SCREEN_MARGIN.y);

            if (isNear(top, screenHeight - SCREEN_MARGIN.y, SNAP_THRESHOLD) || isNear(bottom, screenHeight - SCREEN_MARGIN.y, SNAP_THRESHOLD))
                snapYs.add(screenHeight - SCREEN_MARGIN.y);

            if (isNear(centerX, screenWidth / 2f, SNAP_THRESHOLD))
                snapXs.add(screenWidth / 2f);

            if (isNear(centerY, screenHeight / 2f, SNAP_THRESHOLD))
                snapYs.add(screenHeight / 2f);

            // Each other widget adds one of its edges when the dragged left, right or centre (top,
            // bottom or centre for y) is near that edge, and its centre line when the dragged
            // centre is near it; a value may be added more than once.
            for (HudElement other : widgets) {
                if (other == dragged) continue;
                Bounds otherBounds = other.getBounds();
                float otherLeft = otherBounds.getX();
                float otherRight = otherBounds.getX() + otherBounds.getWidth();
                float otherTop = otherBounds.getY();
                float otherBottom = otherBounds.getY() + otherBounds.getHeight();
                float otherCenterX = otherBounds.getX() + otherBounds.getWidth() / 2f;
                float otherCenterY = otherBounds.getY() + otherBounds.getHeight() / 2f;

                if (isNear(left, otherLeft, SNAP_THRESHOLD) || isNear(right, otherLeft, SNAP_THRESHOLD) ||
                        isNear(centerX, otherLeft, SNAP_THRESHOLD))
                    snapXs.add(otherLeft);

                if (isNear(left, otherRight, SNAP_THRESHOLD) || isNear(right, otherRight, SNAP_THRESHOLD) ||
                        isNear(centerX, otherRight, SNAP_THRESHOLD))
                    snapXs.add(otherRight);

                if (isNear(top, otherTop, SNAP_THRESHOLD) || isNear(bottom, otherTop, SNAP_THRESHOLD) ||
                        isNear(centerY, otherTop, SNAP_THRESHOLD))
                    snapYs.add(otherTop);

                if (isNear(top, otherBottom, SNAP_THRESHOLD) || isNear(bottom, otherBottom, SNAP_THRESHOLD) ||
                        isNear(centerY, otherBottom, SNAP_THRESHOLD))
                    snapYs.add(otherBottom);

                if (isNear(centerX, otherCenterX, SNAP_THRESHOLD))
                    snapXs.add(otherCenterX);

                if (isNear(centerY, otherCenterY, SNAP_THRESHOLD))
                    snapYs.add(otherCenterY);
            }
        }
    }

    /**
     * Each vertical target becomes a 2-unit line between the top and bottom margins, and each
     * horizontal target a line between the left and right margins. A line within one unit of the
     * screen centre is green, the others red, and nothing is drawn when snapping is off.
     */
    private void renderSnapGuides(Renderer renderer) {
        if (snapping) {
            float screenWidth = Minecraft.getInstance().getWindow().getScreenWidth() / renderer.getScale();
            float screenHeight = Minecraft.getInstance().getWindow().getScreenHeight() / renderer.getScale();

            float centerX = screenWidth / 2f;
            float centerY = screenHeight / 2f;

            for (float x : snapXs) {
                Color color = Math.abs(x - centerX) < 1.0f ? ACTIVE_GUIDE_COLOR : GUIDE_COLOR;
                renderer.drawRectangle(RectangleState.builder()
                        .setBounds(new Bounds(x - 0.5f, SCREEN_MARGIN.y, 2, screenHeight - 2 * SCREEN_MARGIN.y))
                        .color(color)
                        .build());
            }

            for (float y : snapYs) {
                Color color = Math.abs(y - centerY) < 1.0f ? ACTIVE_GUIDE_COLOR : GUIDE_COLOR;
                renderer.drawRectangle(RectangleState.builder()
                        .setBounds(new Bounds(SCREEN_MARGIN.x, y - 0.5f, screenWidth - 2 * SCREEN_MARGIN.x, 2))
                        .color(color)
                        .build());
            }
        }
    }

    /**
     * Snaps the left edge, then the right edge, then the centre, each against the first near
     * target; later checks overwrite earlier ones, so a centre match beats an edge match. E.g.
     * width 100, x 842 and target 944: the left edge is 102 away, the right edge 942 is within 5,
     * so x becomes 844.
     */
    private Vector2f applySnap(Vector2f position, Bounds bounds) {
        float snappedX = snapValue(position.x, snapXs, SNAP_THRESHOLD);
        float snappedY = snapValue(position.y, snapYs, SNAP_THRESHOLD);

        float right = position.x + bounds.getWidth();
        float bottom = position.y + bounds.getHeight();

        for (float x : snapXs) {
            if (Math.abs(right - x) <= SNAP_THRESHOLD) {
                snappedX = x - bounds.getWidth();
                break;
            }
        }
        for (float y : snapYs) {
            if (Math.abs(bottom - y) <= SNAP_THRESHOLD) {
                snappedY = y - bounds.getHeight();
                break;
            }
        }

        float centerX = position.x + bounds.getWidth() / 2f;
        float centerY = position.y + bounds.getHeight() / 2f;

        for (float x : snapXs) {
            if (Math.abs(centerX - x) <= SNAP_THRESHOLD) {
                snappedX = x - bounds.getWidth() / 2f;
                break;
            }
        }
        for (float y : snapYs) {
            if (Math.abs(centerY - y) <= SNAP_THRESHOLD) {
                snappedY = y - bounds.getHeight() / 2f;
                break;
            }
        }

        return new Vector2f(snappedX, snappedY);
    }

    /**
     * Bound to the H key in the constructor.
     */
    public void toggleSnapping() {
        this.snapping = !snapping;
    }
}
