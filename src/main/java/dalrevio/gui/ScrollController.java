/*
 * Collects a scroll target from wheel input, clamps it against the container's content size as
 * reported by its layout on each update, and animates the current X and Y offsets toward it.
 * update must run before getScrollX or getScrollY, because the animations stay null until the
 * first update.
 */
package dalrevio.gui;

import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.Ease;

import lombok.NoArgsConstructor;

import org.joml.Vector2f;

@NoArgsConstructor
public class ScrollController {
    private Vector2f targetOffset = new Vector2f();
    private AnimatedFloat xAnimation;
    private AnimatedFloat yAnimation;
    private float yOffset;

    /**
     * The no-arg constructor leaves yOffset at 0.
     */
    public ScrollController(float yOffset) {
        this.yOffset = yOffset;
    }

    public void scrollBy(Vector2f delta) {
        // Each wheel unit moves the target by 25; clamping waits until update.
        targetOffset.x += (delta.x * 25);
        targetOffset.y += (delta.y * 25);
    }

    public void setTargetY(float y) {
        targetOffset.y = y;
    }

    public void update(Container container) {
        // Compute total size of children including their margins
        var totalSize = container.getLayout().calculateTotalSize(container);

        // Calculate max offsets to keep content visible
        float renderWidth = container.getBounds().getWidth();
        float contentWidth = totalSize.x;

        // Offsets are zero or negative. For example, a 200-wide view with 500 of content gives 200
        // - 500 - 16 = -316, so the target stays within -316..0. When the content is smaller than
        // the view, the minimum becomes positive and the clamp pins the target to 0.
        float minOffsetX = renderWidth - contentWidth - 16f;
        float renderHeight = container.getBounds().getHeight();
        float contentHeight = totalSize.y;

        // yOffset shrinks the vertical range here and is added back to the animation target, so
        // the animated Y runs from yOffset downward.
        float minOffsetY = renderHeight - contentHeight - 16f - yOffset;

        targetOffset.x = Math.min(0, Math.max(minOffsetX, targetOffset.x));
        targetOffset.y = Math.min(0, Math.max(minOffsetY, targetOffset.y));

        this.xAnimation = AnimatedFloat.update(xAnimation, Animation.builder().setTo(targetOffset.x).setDuration(0.1f).setEase(Ease.LINEAR).build());
        // Both axes ease linearly toward their targets over 0.1 s, so a jump in the target is
        // smoothed instead of being applied at once.
        this.yAnimation = AnimatedFloat.update(yAnimation, Animation.builder().setTo(this.targetOffset.y + this.yOffset).setDuration(0.1f).setEase(Ease.LINEAR).build());
    }

    public float getScrollY() {
        return yAnimation.getValue();
    }

    public float getScrollX() {
        return xAnimation.getValue();
    }
}
