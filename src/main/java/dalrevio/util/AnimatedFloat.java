/*
 * Keeps a float that follows an Animation and retargets it smoothly. Callers pass the previous
 * holder, or null, together with the wanted Animation into update on each frame, and keep the
 * holder it returns. When the wanted target changes, a fresh holder starts the new animation from
 * the value currently shown, so the motion carries on without a jump.
 */
package dalrevio.util;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class AnimatedFloat {

    @Getter
    private float value;
    @Getter
    private Animation animation;
    private int animationHash;

    public static AnimatedFloat update(AnimatedFloat anim, Animation newAnim) {
        float newTo = newAnim.getTo();

        // With no earlier holder the value starts at the animation's from, and the animation's
        // start time is fixed on its first getCurrentValue call, which update makes just below.
        if (anim == null) {
            return new AnimatedFloat(newAnim.getFrom(), newAnim, AnimatedFloat.hashAnimation(newAnim));
        }

        float oldTo = anim.animation.getTo();

        // Only a changed target restarts the animation; a new Animation with the same target but a
        // different duration or ease is ignored, and the old one keeps running. Example: the old
        // animation runs 0 to 10 and currently shows 4; a new target of 20 gives a copy that runs
        // 4 to 20.
        if (newTo != oldTo) {
            float currentValue = anim.animation.getCurrentValue();
            Animation newAnimCopy = newAnim.toBuilder().setFrom(currentValue).build();
            anim = new AnimatedFloat(currentValue, newAnimCopy, AnimatedFloat.hashAnimation(newAnimCopy));
        }

        anim.value = anim.animation.getCurrentValue();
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
