/*
 * Holds an ordered list of child controls, lets a Layout position them and passes input and
 * rendering on to them. The layout re-sorts the children whenever a child is added or removed and
 * when this container gets a parent. Clicks, keys and characters go to children one at a time
 * until one returns true, while mouse movement, scrolling and rendering reach every child.
 */
package dalrevio.gui;

import dalrevio.render.Bounds;
import dalrevio.render.Renderer;

import java.util.LinkedList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.joml.Vector2f;

public class Container extends Control {
    @Getter
    private final List<Control> children;
    @Getter
    @Setter
    private Layout layout = new VerticalLayout();
    /**
     * By default the click test runs from the last child to the first; set to false to run from
     * the first child to the last.
     */
    @Setter
    private boolean hitTestReversed = true;

    public Container(Bounds bounds) {
        // Lists children in the order they were added; the traversal loops below depend on this
        // order.
        this.children = new LinkedList<>();
        this.setBounds(bounds);

    }

    public Container(Bounds bounds, String name) {
        super(name);
        this.children = new LinkedList<>();
        this.setBounds(bounds);
    }

    @Override
    public void setParent(Control parent) {
        super.setParent(parent);
        this.layout.sort(this);
    }

    public void addChild(Control control) {
        // The parent is set before the layout runs, so screen positions worked out during sorting
        // include this container.
        control.setParent(this);
        children.add(control);
        this.layout.sort(this);
    }

    public void removeChild(Control control) {
        control.setParent(null);
        children.remove(control);
        this.layout.sort(this);
    }


    @Override
    public boolean mouseButton(int x, int y, int button, boolean pressed) {

        if (hitTestReversed) {


            // The first child that returns true ends the search; when none does, the container
            // reports the click as unhandled.
            for (int i = children.size() - 1; i >= 0; i--) {
                Control child = children.get(i);
                if (child.mouseButton(x, y, button, pressed)) {
                    return true;
                }
            }

        } else

            for (int i = 0; i < children.size(); i++) {
                Control child = children.get(i);

                if (child.mouseButton(x, y, button, pressed))
                    return true;

            }
        return false;

    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Keys always go from the last child to the first, whatever hitTestReversed is set to.
        for (int i = children.size() - 1; i >= 0; i--) {
            Control child = children.get(i);

            if (child.keyPressed(key, scanCode, modifiers))
                return true;
        }

        return false;
    }

    @Override
    public boolean charTyped(char c) {

        for (int i = children.size() - 1; i >= 0; i--) {
            Control child = children.get(i);

            if (child.charTyped(c))
                return true;
        }
        return false;
    }

    @Override
    public void mouseMoved(Vector2f mousePosition) {
        // No early exit: every child gets the position, from the last to the first.
        for (int i = children.size() - 1; i >= 0; i--) {
            Control child = children.get(i);
            child.mouseMoved(mousePosition);
        }
    }

    @Override
    public void mouseScrolled(Vector2f delta) {
        // Like mouseMoved, every child sees the scroll.
        for (int i = children.size() - 1; i >= 0; i--) {
            children.get(i).mouseScrolled(delta);
        }
    }

    @Override
    public void render(Renderer renderer) {
        // Children are drawn from the last to the first, so the first child is drawn on top.
        for (int i = children.size() - 1; i >= 0; i--) {
            Control child = children.get(i);
            child.render(renderer);
        }

    }

    /**
     * Sets only the size from the layout; call relayout as well if positions must change.
     */
    public void updateSizeFromLayout() {
        Vector2f totalSize = this.layout.calculateTotalSize(this);
        this.getBounds().setWidth(totalSize.x);
        this.getBounds().setHeight(totalSize.y);
    }

    public void relayout(){
        this.layout.sort(this);
    }
}
