/*
 * Holds a list of popup containers and routes clicks, releases and typed characters to them newest
 * first, so the last opened popup gets the first chance to consume them. The mouse position
 * recorded on each click and each render becomes the spot where the next popup opens, and a new
 * popup is shifted right until it overlaps none of the existing ones. A static stack lets code
 * reach the controller currently in scope through push, peek and pop.
 */
package dalrevio.gui;

import dalrevio.render.Bounds;
import dalrevio.render.Renderer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Supplier;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.joml.Vector2f;

public final class PopupController extends Control {
    private final Supplier<Float> scaleSupplier;
    /**
     * Replaced on every click and render; openPopup copies it, so later mouse moves do not move a
     * popup that is already open.
     */
    private Vector2f popupLocation = new Vector2f();
    /**
     * Set when a scroll arrives while the mouse is over a popup; only consumeUnhandledScroll
     * clears it.
     */
    private boolean handledScroll = false;

    /**
     * Shared by all instances; getScopedController returns null when it is empty, and
     * popController throws then.
     */
    private static final Deque<PopupController> controllerStack = new ArrayDeque<>();

    public PopupController(Supplier<Float> scaleSupplier) {
        super("Popup Controller");
        this.scaleSupplier = scaleSupplier;
    }

    /**
     * Returns true when the last scroll did not land over a popup, so the caller may use it.
     * Otherwise it clears the flag and returns false, so a handled scroll is reported only once.
     */
    public boolean consumeUnhandledScroll() {
        if (handledScroll) {
            handledScroll = false;
            return false;
        }
        return true;
    }

    @AllArgsConstructor
    static class PositionedContainer {
        @Getter private final Vector2f screenPosition;
        @Getter private final Container container;
    }

    private final List<PositionedContainer> popups = new ArrayList<>();

    private Vector2f getPopupLocation() {
        return popupLocation;
    }

    /**
     * Compares local bounds with strict inequalities, so rectangles that only touch along an edge
     * do not count as overlapping.
     */
    private boolean overlaps(Container c1, Container c2) {
        Bounds b1 = c1.getBounds();
        Bounds b2 = c2.getBounds();
        return b1.getX() < b2.getX() + b2.getWidth() &&
                b1.getX() + b1.getWidth() > b2.getX() &&
                b1.getY() < b2.getY() + b2.getHeight() &&
                b1.getY() + b1.getHeight() > b2.getY();
    }

    public final void openPopup(Container popupContainer, boolean closeAll) {
        // Closing first means the new popup only has to avoid popups that remain.
        if (closeAll) closeAllPopups();

        // Use pending popup location directly
        Vector2f popupLocation = new Vector2f(getPopupLocation());
        float PADDING = 5f;

        // Set initial position
        popupContainer.getBounds().setX(popupLocation.x);
        popupContainer.getBounds().setY(popupLocation.y);

        // Resolve overlaps
        boolean hasOverlap;
        // Each overlap moves the popup to the blocker's right edge plus 5, and the scan repeats
        // until a full pass finds no overlap. For example, a blocker at x 100 with width 80 pushes
        // a new popup from x 120 to 185. Only X changes.
        do {
            hasOverlap = false;
            for (var existing : popups) {
                if (overlaps(popupContainer, existing.getContainer())) {
                    float x = existing.getContainer().getBounds().getX()
                            + existing.getContainer().getBounds().getWidth()
                            + PADDING;
                    popupContainer.getBounds().setX(x);
                    hasOverlap = true;
                }
            }
        } while (hasOverlap);

        // Appended last, which makes it the first to receive input.
        popups.add(new PositionedContainer(
                new Vector2f(popupContainer.getBounds().getX(), popupContainer.getBounds().getY()),
                popupContainer
        ));
    }

    /**
     * Remove a specific popup by container.
     * @param popup the popup container to remove
     */
    public void closePopup(Container popup) {
        // Matches by identity, not equals.
        popups.removeIf(p -> p.getContainer() == popup);
    }

    public void closePopupsOfType(Class<?> clazz) {
        // Needs an exact class match, so subclasses of clazz are not removed.
        popups.removeIf(p -> p.getContainer().getClass().equals(clazz));
    }

    @Override
    public boolean mouseButton(int x, int y, int button, boolean mouseDown) {
        // Records the click position for the next openPopup even when no popup consumes the click.
        popupLocation = new Vector2f(x, y);

        // First, check popups front-to-back
        for (int i = popups.size() - 1; i >= 0; i--) {
            Container popup = popups.get(i).getContainer();
            if (popup.mouseButton(x, y, button, mouseDown)) {
                return true; // Click consumed by a popup
            }
        }

        // If click is outside all popups and mouseDown is true, close all popups
        if (mouseDown) {
            // Only a press outside every popup closes them; a release (mouseDown false) leaves
            // them open.
            closeAllPopups();
        }

        // Not consumed
        return false;
    }

    @Override
    public boolean mouseReleased(int x, int y, int button ) {
        // Uses the same newest-first order as clicks.
        for (int i = popups.size() - 1; i >= 0; i--) {
            Container current = popups.get(i).getContainer();
            if (current.mouseReleased(x, y, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean charTyped(char c) {
        for (int i = popups.size() - 1; i >= 0; i--) {
            Container current = popups.get(i).getContainer();
            if (current.charTyped(c)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void mouseScrolled(Vector2f deltaAmount) {
        // Unlike clicks, every popup receives the scroll whatever the mouse position; the flag
        // only records whether any popup was under popupLocation.
        for (int i = popups.size() - 1; i >= 0; i--) {
            Container popup = popups.get(i).getContainer();
            if (popup.isMouseOver(popupLocation)) handledScroll = true;
            popup.mouseScrolled(deltaAmount);
        }
    }

    /**
     * Clear all popups.
     */
    public void closeAllPopups() {
        // Iterating over a copy lets entries be removed during the loop; the end result is an
        // empty list.
        for (PositionedContainer pc : new ArrayList<>(popups)) {
            popups.remove(pc);
        }
    }

    @Override
    public void render(Renderer renderer) {
        // Refreshing the location here keeps the scroll hit test and the next openPopup on the
        // current mouse position.
        popupLocation = getMousePosition(renderer);

        for (int i = popups.size() - 1; i >= 0 ; i--) {
            PositionedContainer pc = popups.get(i);
            Container popup = pc.getContainer();

            ((ScaleAware) popup).acceptScale(1);
            popup.render(renderer);
        }
    }

    public static PopupController getScopedController() {
        return controllerStack.peek();
    }

    public static void pushController(PopupController controller) {
        controllerStack.push(controller);
    }

    public static void popController() {
        controllerStack.pop();
    }
}
