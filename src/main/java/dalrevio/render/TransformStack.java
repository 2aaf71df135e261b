/*
 * Stack of accumulated transforms that is never empty: it starts and resets with one identity
 * matrix.
 */
package dalrevio.render;

import java.util.ArrayDeque;

import org.joml.Matrix4f;

public class TransformStack {

    private final ArrayDeque<Matrix4f> matrixStack = new ArrayDeque<>();

    public TransformStack() {
        this.matrixStack.push(new Matrix4f().identity());
    }

    public final void push(Matrix4f mat) {
        // Writes the current top times a copy of mat into a new matrix, so the previous top is
        // left unchanged.
        this.matrixStack.push(this.matrixStack.peek().mul(new Matrix4f(mat), new Matrix4f()));
    }

    public final Matrix4f peek() {
        return this.matrixStack.peek();
    }

    public final Matrix4f pop() {
        // The bottom entry is never removed; popping it only returns it.
        return this.matrixStack.size() > 1 ? this.matrixStack.pop() : this.matrixStack.peek();
    }

    public final void reset() {
        this.matrixStack.clear();
        this.matrixStack.push(new Matrix4f().identity());
    }
}
