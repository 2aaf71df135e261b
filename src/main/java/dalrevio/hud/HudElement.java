/*
 * Holds the state every HUD widget shares: its settings object, its bounds, its presence mode, and
 * two animated values, a scale and a width, that ease toward targets set from outside or by
 * subclasses. render advances both animations each frame and returns the drawn size, zero here.
 * applyTransform and popTransform bracket drawing that should scale about the bounds centre and
 * must be called in pairs.
 */
package dalrevio.hud;

import dalrevio.gui.ScreenSide;
import dalrevio.render.Bounds;
import dalrevio.render.RenderManager;
import dalrevio.render.Renderer;
import dalrevio.render.TransformStack;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.Configurable;
import dalrevio.util.Ease;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;
import org.joml.Vector2f;

/**
 * Base for HUD widgets. The editor screen sets its bounds and presence mode and writes render's
 * returned size into the bounds every frame.
 */
public abstract class HudElement implements Configurable {
    @Getter @Setter private HudWidgetService.HudWidgetSettings instance;
    @Getter @Setter private Bounds bounds = new Bounds(0, 0, 0, 0);
    /**
     * Scale that the scale animation eases toward; anyone can set it.
     */
    @Setter private float scaleTarget;
    /**
     * Null until the first render, so the getters that read it need render to have run.
     */
    private AnimatedFloat scaleAnimation;
    /**
     * Width that the width animation eases toward; only subclasses and the package can set it.
     */
    @Setter(AccessLevel.PROTECTED) private float widthTarget;
    private AnimatedFloat widthAnimation;
    @Setter protected HudWidgetServicePresenceMode presenceMode;

    /**
     * Valid only after render has run at least once, because scaleAnimation starts null.
     */
    protected boolean isScaleAnimating() {
        return !this.scaleAnimation.isFinished();
    }

    /**
     * Same precondition as isScaleAnimating: the animation exists only after the first render, and
     * the same holds for getWidthAnimation.
     */
    public float getAnimatedScale() {
        return this.scaleAnimation.getValue();
    }

    protected float getWidthAnimation() {
        return this.widthAnimation.getValue();
    }

    /**
     * Reads the configured scale from the settings object, so instance must be set first.
     */
    protected float getScaleSetting() {
        return instance.getScale().getValue().floatValue();
    }

    /**
     * RIGHT when the left edge is past the middle of the HUD-scaled window; e.g. 1920 wide at
     * scale 2 gives a middle of 480, so x 500 is RIGHT and x 470 is LEFT, even if the widget spans
     * the middle.
     */
    protected ScreenSide getScreenSide() {
        return bounds.getX() > Minecraft.getInstance().getWindow().getScreenWidth() / RenderManager.getHudScale() / 2 ? ScreenSide.RIGHT : ScreenSide.LEFT;
    }

    /**
     * Pushes three matrices (translate to the centre, scale by the animated scale on x and y,
     * translate back), so drawing in between scales about the bounds centre; popTransform must
     * follow to remove exactly these three.
     */
    public void applyTransform(TransformStack stack) {
        stack.push(new Matrix4f().translate(getBounds().centerX(), getBounds().centerY(), 0));
        stack.push(new Matrix4f().scale(getAnimatedScale(),getAnimatedScale(),1));
        stack.push(new Matrix4f().translate(-getBounds().centerX(), -getBounds().centerY(), 0));
    }

    public void popTransform(TransformStack stack) {
        for (int i = 0; i < 3; i++) {
            stack.pop();
        }
    }

    /**
     * Starts or updates the scale animation over 0.25 s with sine-out easing and the width
     * animation over 0.15 s linearly, each time passing in the previous animation object, which is
     * null on the first call. The zero size returned leaves the bounds at zero width and height
     * unless an override returns its own size.
     */
    public Vector2f render(Renderer renderer) {
        scaleAnimation = AnimatedFloat.update(scaleAnimation, Animation.builder()
                .setTo(scaleTarget)
                .setDuration(0.25f)
                .setEase(Ease.SINE_OUT)
                .build());
        widthAnimation = AnimatedFloat.update(widthAnimation, Animation.builder()
                .setTo(widthTarget)
                .setDuration(0.15f)
                .setEase(Ease.LINEAR)
                .build());

        return new Vector2f(0, 0);
    }
}
