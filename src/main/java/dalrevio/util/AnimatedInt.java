/*
 * Does the same retargeting as the float holder but exposes the value rounded with Math.round. It
 * differs on first use: instead of animating from newAnim's from, it jumps straight to the target
 * through a zero-length animation.
 */
package dalrevio.util;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class AnimatedInt {

    @Getter
    private int value;
    private Animation animation;
    private int animationHash;

    public static AnimatedInt update(AnimatedInt anim, Animation newAnim) {
        float newTo = newAnim.getTo();

        if (anim == null) {
            // Zero duration makes getCurrentValue use progress 1, which gives the target at once.
            // The ease is still copied because getCurrentValue calls it. Example: a target of 7.6
            // gives the value 8 immediately.
            Animation animation = Animation.builder()
                    .setFrom(newTo)
                    .setTo(newTo)
                    .setDuration(0)
                    .setEase(newAnim.getEase())
                    .build();

            return new AnimatedInt(Math.round(newTo), animation, AnimatedInt.hashAnimation(animation));
        }

        float oldTo = anim.animation.getTo();

        if (newTo != oldTo) {
            // The new animation starts from the unrounded float position, for example 3.4 rather
            // than 3, so rounding never makes the motion jump back.
            float currentValue = anim.animation.getCurrentValue();
            Animation newAnimCopy = newAnim.toBuilder().setFrom(currentValue).build();
            anim = new AnimatedInt(Math.round(currentValue), newAnimCopy, AnimatedInt.hashAnimation(newAnimCopy));
        }

        // Rounding is applied on every update, so the int only changes when the eased float
        // crosses a .5 boundary.
        anim.value = Math.round(anim.animation.getCurrentValue());
        return anim;
    }

    public boolean isFinished() {
        return animation.isFinished();
    }

    private static int hashAnimation(Animation animation) {
        int result = 17;
        result = 31 * result + Float.hashCode(animation.getFrom());
        result = 31 * result + Float.hashCode(animation.getTo());
        result = 31 * result + Float.hashCode(animation.getDuration());
        result = 31 * result + (animation.getEase() != null ? animation.getEase().hashCode() : 0);

        return result;
    }
}
