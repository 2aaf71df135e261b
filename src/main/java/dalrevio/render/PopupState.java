package dalrevio.render;

import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.Ease;

import lombok.Getter;
import lombok.Setter;

/**
 * State for a popup window: geometry, scrolling, open/position animations
 * and a cursor/indent backup.
 */
@Getter
@Setter
public class PopupState {
    // ===== Identity =====
    private String id;
    
    // ===== State =====
    private boolean open;
    private boolean pinned;
    private boolean locked;
    /** Set by openPopup; GuiContext opens the popup on its next update. */
    private boolean requested;
    private boolean openedThisFrame;
    
    // ===== Geometry =====
    private float width = 300;
    private float height = 400;
    private float x, y;
    
    // ===== Scroll =====
    private float scrollOffset = 0;
    /**
     * updateAnimations animates toward scrollTarget and copies the animated value into
     * scrollOffset.
     */
    private float scrollTarget = 0;
    private AnimatedFloat scrollAnimation;
    
    // ===== Content =====
    private float contentHeight = 0;
    
    // ===== Animation =====
    private AnimatedFloat openAnimation;
    private AnimatedFloat xAnimation;
    private AnimatedFloat yAnimation;
    
    // ===== Cursor Backup =====
    private float cursorStartX, cursorStartY;
    private float indentBackup;
    
    // ===== Selection =====
    private boolean selected;
    
    // ===== Constructor =====
    
    public PopupState(String id) {
        this.id = id;
        this.open = false;
        this.pinned = false;
        this.locked = false;
        this.width = 300;
        this.height = 400;
        this.scrollOffset = 0;
        this.scrollTarget = 0;
        this.contentHeight = 0;
    }
    
    // ===== Computed Properties =====
    
    public float getX() {
        // Once xAnimation exists this returns the animated value instead of the stored x.
        return xAnimation != null ? xAnimation.getValue() : x;
    }
    
    public float getY() {
        return yAnimation != null ? yAnimation.getValue() : y;
    }
    
    // ===== Animation =====
    
    /**
     * Update all popup animations.
     */
    public void updateAnimations() {
        // Open/close animation
        openAnimation = AnimatedFloat.update(openAnimation,
            Animation.builder()
                .setTo(open ? 1.0f : 0.0f)
                .setDuration(0.35f)
                .setEase(Ease.POP)
                .build());
        
        // X position animation
        if (x != 0 || xAnimation != null) {
            xAnimation = AnimatedFloat.update(xAnimation,
                Animation.builder()
                    .setFrom(x)
                    .setTo(x)
                    .setDuration(0.25f)
                    .setEase(Ease.SINE_OUT)
                    .build());
        }
        
        // Y position animation
        if (y != 0 || yAnimation != null) {
            yAnimation = AnimatedFloat.update(yAnimation,
                Animation.builder()
                    .setFrom(y)
                    .setTo(y)
                    .setDuration(0.25f)
                    .setEase(Ease.SINE_OUT)
                    .build());
        }
        
        // Scroll animation
        if (scrollAnimation != null || scrollTarget != scrollOffset) {
            // The scroll animation is first built only when target and offset differ; once built
            // it is refreshed on every call.
            scrollAnimation = AnimatedFloat.update(scrollAnimation,
                Animation.builder()
                    .setTo(scrollTarget)
                    .setDuration(0.25f)
                    .setEase(Ease.SINE_OUT)
                    .build());
            
            if (scrollAnimation != null) {
                // scrollOffset is overwritten here, so a value set directly is replaced by the
                // animated one.
                scrollOffset = scrollAnimation.getValue();
            }
        }
    }
    
    /**
     * Get the animation progress (0.0 to 1.0).
     */
    public float getAnimationProgress() {
        // Before the first updateAnimations call there is no open animation, so progress is
        // exactly 0 or 1 from the open flag.
        return openAnimation != null ? openAnimation.getValue() : (open ? 1.0f : 0.0f);
    }
    
    /**
     * Check if the popup is fully hidden.
     */
    public boolean isHidden() {
        // A popup still flagged open is never hidden; a closed one counts as hidden once progress
        // falls to 0.01 or below, not exactly zero.
        return !open && getAnimationProgress() <= 0.01f;
    }
    
    /**
     * Get visible height: the smaller of the popup height and the content height.
     */
    public float getVisibleHeight() {
        // Example: height 400 with content 250 gives 250; content 900 gives 400. Zero content
        // gives zero.
        return Math.min(height, contentHeight);
    }
}
