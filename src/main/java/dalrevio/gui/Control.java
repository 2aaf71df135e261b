/*
 * Defines the base GUI control: a name, bounds relative to an optional parent, margins and a
 * floating setting, plus default input handlers that ignore input and an empty render.
 * Screen-space location is found by adding up bounds offsets up the parent chain, and the hit
 * tests compare points against those screen bounds. getMousePosition reads the game window's
 * cursor and scales it into renderer units.
 */
package dalrevio.gui;

import dalrevio.ControlFloating;
import dalrevio.render.Bounds;
import dalrevio.render.Renderer;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector2f;

/**
 * A control is a drawable and interactable piece of the GUI. It is the building block of the GUI system.
 * <p>
 * It is not required to have a parent.
 * By default, a control does nothing when being drawn and interacted with.
 */
@Getter
@Setter
public abstract class Control {

    private String name;
    private Bounds bounds;

    @Nullable
    private Control parent = null;

    /**
     * Margins are used by layouts such as ColumnLayout when placing and measuring the control.
     */
    private Margins margin = new Margins(0, 0, 0, 0);

    private ControlFloating floating = ControlFloating.LEFT;

    public Control(String name) {
        this.bounds = new Bounds(0, 0, 0, 0);
        this.name = name;
    }

    public Control() {
        this.bounds = new Bounds(0, 0, 0, 0);
        this.name = "Control";
    }

    public boolean isMouseOver(Vector2f mousePosition) {
        Bounds bounds = this.getScreenSpaceBounds();
        // All four edges count as inside.
        return mousePosition.x >= bounds.getX() && mousePosition.y >= bounds.getY() &&
                mousePosition.x <= bounds.getX() + bounds.getWidth() &&
                mousePosition.y <= bounds.getY() + bounds.getHeight();
    }

    protected boolean isInside(final Vector2f point, final Bounds bounds) {
        return point.x >= bounds.getX() && point.y >= bounds.getY() &&
                point.x <= bounds.getX() + bounds.getWidth() &&
                point.y <= bounds.getY() + bounds.getHeight();
    }

    public static Vector2f getMousePosition(final Renderer renderer) {
        double mouseX = Minecraft.getInstance().mouseHandler.xpos();
        double mouseY = Minecraft.getInstance().mouseHandler.ypos();

        float windowWidth = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        float windowHeight = Minecraft.getInstance().getWindow().getGuiScaledHeight();

        // Dividing by the window size and multiplying by it again returns the raw cursor position.
        // Dividing by the renderer scale then turns it into renderer units; for example, cursor x
        // 600 at scale 2 gives 300.
        float normalizedMouseX = (float) (mouseX / windowWidth);
        float normalizedMouseY = (float) (mouseY / windowHeight);

        float screenMouseX = normalizedMouseX * windowWidth;
        float screenMouseY = normalizedMouseY * windowHeight;

        screenMouseX /= renderer.getScale();
        screenMouseY /= renderer.getScale();

        return new Vector2f(screenMouseX, screenMouseY);
    }

    public Vector2f getScreenSpaceLocation()
    {
        Vector2f screenSpaceLocation = new Vector2f(0, 0);
        Control parent = this;

        // Adds this control's offset and every ancestor's. Example: a child at (10, 5) inside a
        // parent at (100, 50) with no further parent ends up at (110, 55).
        while(parent != null) {
            Vector2f localLocation = new Vector2f(parent.getBounds().getX(), parent.getBounds().getY());
            screenSpaceLocation = screenSpaceLocation.add(localLocation);
            parent = parent.getParent();
        }

        return screenSpaceLocation;
    }

    protected Bounds getScreenSpaceBounds()
    {
        Vector2f screenSpaceLocation = getScreenSpaceLocation();
        // Keeps this control's own width and height; only the position is moved into screen space.
        return new Bounds(screenSpaceLocation.x(), screenSpaceLocation.y(), bounds.getWidth(), bounds.getHeight());
    }

    public boolean mouseButton(int button, int action, int mods, boolean pressed) {
        // The first two arguments are used as the cursor point, so by default a control consumes a
        // press over itself and never a release.
        return isMouseOver(new Vector2f(button, action)) && pressed;
    }

    public boolean keyPressed(int key, int scanCode, int modifiers) {
        return false;
    }

    public boolean charTyped(char c) {
        return false;
    }

    public void mouseMoved(Vector2f mousePosition) {
    }

    /**
     * Releases also reach controls through mouseButton with pressed false; this is only for
     * callers that report a release on its own.
     */
    public boolean mouseReleased(int x, int y, int button) {
        return false;
    }

    public void mouseScrolled(Vector2f delta) {
    }

    public void render(Renderer renderer) {

    }
}
