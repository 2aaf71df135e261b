/*
 * Hosts an immediate-mode GUI inside a game screen. Each frame extractRenderState advances the
 * scale animation, closes the screen once a closing shrink passes 0.8, scales the renderer and
 * begins a frame in window pixels. It then converts the mouse into the scaled GUI space and runs
 * begin, the subclass render, then end on the shared GuiContext. Input callbacks only write mouse
 * buttons, scroll, keys and typed chars into that context, which the next frame reads. init resets
 * the closing flag and the animation, so a reopened screen grows in again.
 */
package dalrevio.gui;

import dalrevio.module.render.ClickUIModule;
import dalrevio.render.RenderManager;
import dalrevio.render.RenderViewport;
import dalrevio.render.RenderViewportProjection;
import dalrevio.render.Renderer;
import dalrevio.render.RendererLayer;
import dalrevio.service.EventBus;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.Ease;

import eu.syrino.misc.misc.GameAccessor;

import lombok.Getter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.joml.Vector2f;
import org.lwjgl.glfw.GLFW;

/**
 * Base screen that runs an immediate-mode GUI pass each frame, with subclasses drawing in
 * render. Escape starts a shrink animation; the screen closes from the frame loop once it
 * has shrunk.
 */
public abstract class ImmediateScreen extends Screen implements GameAccessor {

    protected final Renderer renderer;
    @Getter
    protected final GuiContext imGuiContext = new GuiContext();

    @Getter
    private boolean closing = false;

    /**
     * Starts at 0 and is rebuilt in init; each frame eases it toward fixedScale, or toward 0 while
     * closing.
     */
    @Getter
    private AnimatedFloat scaleAnimation = AnimatedFloat.update(null, Animation.builder()
            .setTo(0.0f)
            .setEase(Ease.SINE_OUT)
            .setDuration(0.25f)
            .build());

    /**
     * When false the renderer uses fixedScale directly, and the animation still decides when a
     * closing screen is torn down.
     */
    private boolean animateScale = true;

    //  Fixed scale
    protected float fixedScale = 1.0f;

    protected ImmediateScreen(Component title) {
        super(title);

        this.renderer = RenderManager.getInstance().getRendererInstance(RendererLayer.SCREEN);

        EventBus.getInstance().register(this);
    }

    /**
     * Unlike the other constructor, this one does not register the screen with the event bus.
     */
    protected ImmediateScreen(Component title, boolean animateScale) {
        super(title);

        this.renderer = RenderManager.getInstance().getRendererInstance(RendererLayer.SCREEN);

        this.animateScale = animateScale;
    }

    private void resetState() {}

    /**
     * Returning false keeps the game running while the screen is open.
     */
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void resize(int width, int height) {
        resetState();
        // Both resize and init set the scale to 1.5, so the initial 1.0 only holds before init.
        this.fixedScale = 1.5f;

        super.resize(width, height);
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Opaque black over the whole GUI-scaled area, hiding whatever is behind the screen.
        graphics.fill(0, 0, this.width, this.height, 0xFF000000);
    }

    public void render(Renderer renderer) {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        this.scaleAnimation = AnimatedFloat.update(scaleAnimation, Animation.builder()
                .setTo(closing ? 0.0f : fixedScale)
                .setEase(Ease.POP)
                .setDuration(0.5f)
                .build());

        // Closing targets 0 with a pop ease, so the screen is torn down partway, once the scale
        // falls to 0.8. Open scopes and popup states are cleared first so none of them carry over.
        if (this.scaleAnimation.getValue() <= 0.8f && closing) {
            ImmediateGui.popAllScopes();
            ImmediateGui.getContext().getPopupStates().clear();

            onClose();
        }

        if (animateScale)
            renderer.setScale(scaleAnimation.getValue());
        else
            renderer.setScale(fixedScale);

        // The viewport is the window size in pixels, not in GUI-scaled units.
        renderer.beginFrame(new RenderViewport(new Vector2f(gameClient.getWindow().getScreenWidth(),
                gameClient.getWindow().getScreenHeight()), RenderViewportProjection.ORTHOGRAPHIC));

        final float guiWidth = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        final float guiHeight = Minecraft.getInstance().getWindow().getGuiScaledHeight();

        // Mouse coordinates arrive in GUI-scaled units. Dividing by the GUI size and multiplying
        // by the window size gives pixels, and dividing by the render scale then matches the
        // scaled drawing. Example: GUI width 960, window 1920, mouseX 480 and scale 1.5 give 0.5,
        // then 960 px, then 640.
        final float scaledMouseXf = (float) mouseX / guiWidth;
        final float scaledMouseYf = (float) mouseY / guiHeight;

        final float mX = scaledMouseXf * (float) Minecraft.getInstance().getWindow().getScreenWidth();
        final float mY = scaledMouseYf * (float) Minecraft.getInstance().getWindow().getScreenHeight();

        final float scale = animateScale ? scaleAnimation.getValue() : fixedScale;

        float scaledMouseX = mX / scale;
        float scaledMouseY = mY / scale;

        imGuiContext.setMousePos(new Vector2f(scaledMouseX, scaledMouseY));
        // Screen size is divided by the same scale, so a 1920-wide window reports 1280 at scale
        // 1.5.
        imGuiContext.setScreenWidth(gameClient.getWindow().getScreenWidth() / scale);
        imGuiContext.setScreenHeight(gameClient.getWindow().getScreenHeight() / scale);

        ImmediateGui.setRenderer(renderer);
        ImmediateGui.begin(imGuiContext);
        render(renderer);
        ImmediateGui.end();
        // Scroll is reset after the pass, so one wheel event affects only one frame.
        imGuiContext.setScrollDelta(0);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        final float scale = animateScale ? scaleAnimation.getValue() : fixedScale;

        // Only the button state is recorded; the position comes from the next frame's mouse
        // conversion.
        imGuiContext.setMouseButton(event.button(), true);

        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        final float scale = animateScale ? scaleAnimation.getValue() : fixedScale;

        imGuiContext.setMouseButton(event.button(), false);

        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Kept until the end of the next frame's GUI pass.
        imGuiContext.setScrollDelta((float) verticalAmount);
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    protected void init() {
        super.init();
        this.closing = false;
        this.scaleAnimation = AnimatedFloat.update(null, Animation.builder()
                .setTo(0.0f)
                .setEase(Ease.SINE_OUT)
                .setDuration(0.25f)
                .build());

        this.resetState();

        this.fixedScale = 1.5f;
    }

    @Override
    public void onClose() {
        final var client = Minecraft.getInstance();
        // Read before super.onClose so that the screen to return to is known.
        final Screen covered = ClickUIModule.previousScreen;

        super.onClose();

        // If another screen has already been shown, it is left in place.
        if (client.gui.screen() != this && client.gui.screen() != null)
            return;

        // With no world loaded, the player goes back to the covered screen or to a new title
        // screen; in a world the screen is just cleared.
        if (client.level == null)
            client.gui.setScreen(covered != null ? covered : new TitleScreen());
        else
            client.gui.setScreen(null);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape is consumed here and passed neither to super nor to the GUI context.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            this.closing = true;
            return true;
        }

        imGuiContext.setPressedKey(event.key());
        imGuiContext.setKeyHandled(true);

        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // The codepoint is stored as a single char and marked handled for the GUI pass to read.
        imGuiContext.setTypedChar((char) event.codepoint());
        imGuiContext.setKeyHandled(true);
        return super.charTyped(event);
    }
}
