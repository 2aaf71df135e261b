/*
 * Holds Bounds in last-in, first-out order: push adds on top, and peek and pop read the most
 * recently pushed bounds.
 */
package dalrevio.render.gl;

import dalrevio.render.Bounds;

import java.util.ArrayDeque;

import lombok.Getter;

@Getter
public class ScissorStack {

    private final ArrayDeque<Bounds> scissors = new ArrayDeque<>();

    public final void push(Bounds bounds) {
        scissors.push(bounds);
    }

    public final Bounds peek() {
        return scissors.peek();
    }

    /**
     * On an empty stack, ArrayDeque.pop throws NoSuchElementException, while peek returns null.
     */
    public final Bounds pop() {
        return scissors.pop();
    }

    public final void clear() {
        scissors.clear();
    }
}
