/*
 * Base for screens that draw a retained tree of containers through the SCREEN renderer layer, not
 * through the game's own widgets. Subclasses fill a root container in buildContent, and the shared
 * popup controller is added after that content. Each frame retargets a scale animation, relays the
 * tree and renders it at that scale. Mouse, scroll, key and char input is mapped into the same
 * scaled space and offered to the tree before the default screen handling. Escape starts a shrink
 * animation, and the screen closes once the scale falls to 0.1 or below.
 */
package dalrevio.gui;

import dalrevio.render.Bounds;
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
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.joml.Vector2f;
import org.lwjgl.glfw.GLFW;

public abstract class ClientScreen extends Screen implements GameAccessor {

    private Container rootContainer;
    protected final Renderer renderer;
    @Getter private boolean closing = false;

    /**
     * Starts targeting 0 so a fresh screen grows from small to fixedScale once the first frame
     * retargets it.
     */
    @Getter private AnimatedFloat scaleAnimation = AnimatedFloat.update(null, Animation.builder()
            .setTo(0f)
            .setEase(Ease.SINE_OUT)
            .setDuration(0.25f)
            .build()
    );
    private final PopupController popupController;
    private boolean useAnimatedScale = true;
    protected float fixedScale = 1.0f;

    protected ClientScreen(Component title) {
        super(title);
        this.renderer = RenderManager.getInstance().getRendererInstance(RendererLayer.SCREEN);
        this.popupController = new PopupController(renderer::getScale);
        EventBus.getInstance().register(this);
    }

    /**
     * Unlike the single-argument constructor, this one does not register the screen with EventBus.
     */
    protected ClientScreen(Component title, boolean useAnimatedScale) {
        super(title);
        this.renderer = RenderManager.getInstance().getRendererInstance(RendererLayer.SCREEN);
        this.popupController = new PopupController(renderer::getScale);
        this.useAnimatedScale = useAnimatedScale;
    }

    /**
     * Replaces any previous root, so each call discards whatever tree buildContent built before.
     */
    private void initRootContainer() {

        this.rootContainer = new Container(new Bounds(0, 0, width, height), "Root");
        // Centers the first child within the scaled screen area
        this.rootContainer.setLayout(new Layout() {
            @Override
            public void sort(Container container) {
                // Positions use raw window pixels divided by the current scale, the same space the
                // mouse handlers convert into. For example, 1920x1080 at scale 1.5 gives 1280x720,
                // and a 400x300 first child lands at x = 640 - 200 = 440 and y = 360 - 150 = 210.
                final var screenWidth = Minecraft.getInstance().getWindow().getScreenWidth();
                final var screenHeight = Minecraft.getInstance().getWindow().getScreenHeight();
                final var scale = scaleAnimation != null && useAnimatedScale ? scaleAnimation.getValue() : fixedScale;
                final var scaledWidth = screenWidth / scale;
                final var scaledHeight = screenHeight / scale;


                // Only the first child is positioned, so the first thing buildContent adds is the
                // centred element, and later children, including the popup controller, keep their
                // own bounds.
                if (!container.getChildren().isEmpty()) {
                    final var child = container.getChildren().getFirst();
                    final var childX = (scaledWidth * 0.5f) - (child.getBounds().getWidth() / 2f);
                    final var childY = (scaledHeight * 0.5f) - (child.getBounds().getHeight() / 2f);
                    child.getBounds().setX(childX);
                    child.getBounds().setY(childY);
                }
            }

            @Override
            public Vector2f calculateTotalSize(Container container) {
                return new Vector2f(
                        container.getBounds().getWidth(),
                        container.getBounds().getHeight()
                );
            }
        });

    }

    public boolean isPauseScreen() {
        return false;
    }

    public abstract void buildContent(Container root);

    @Override
    public void resize(int width, int height) {
        // Rebuilds the whole tree on resize, so state held only in the old children is lost. The
        // popup controller is added after the content so it stays the last child.
        initRootContainer();
        this.fixedScale = 1.5f;
        buildContent(rootContainer);
        this.rootContainer.addChild(popupController);
        super.resize(width, height);
    }

    public void extractBackground(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {}

    public void renderExtra(Renderer renderer) {}

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
        if (rootContainer == null) {
            super.extractRenderState(context, mouseX, mouseY, deltaTicks);
            return;
        }
        // Each dispatch into the tree, here and in the input handlers, is wrapped in
        // pushController and popController for this screen's popup controller.
        PopupController.pushController(popupController);

        // Retargeted every frame: toward fixedScale normally and toward 0 once Escape has set
        // closing, using the POP ease over 0.5 seconds.
        this.scaleAnimation = AnimatedFloat.update(this.scaleAnimation, Animation.builder()
                .setTo(closing ? 0f : fixedScale)
                .setEase(Ease.POP)
                .setDuration(0.5f)
                .build()
        );
        // Closes slightly before reaching exactly 0, at 0.1 or below, and only after closing was
        // requested, so the opening animation near 0 never triggers it.
        if (scaleAnimation.getValue() <= 0.1f && closing) {
            onClose();
        }

        // Relayout runs after the animation update, so centring uses this frame's scale.
        rootContainer.relayout();

        if (useAnimatedScale) {
            renderer.setScale(scaleAnimation.getValue());
        } else {
            renderer.setScale(fixedScale);
        }
        renderer.beginFrame(new RenderViewport(
                new Vector2f(
                        gameClient.getWindow().getScreenWidth(),
                        gameClient.getWindow().getScreenHeight()
                ),
                RenderViewportProjection.ORTHOGRAPHIC
        ));
        // Extra drawing goes first, so the root tree is drawn over it.
        renderExtra(renderer);
        this.rootContainer.render(renderer);

        PopupController.popController();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        if (rootContainer == null) {
            return super.mouseClicked(click, doubled);
        }
        // Converts the GUI-scaled click to a fraction of the window, then to pixels, then divides
        // by the scale. For example, x 480 of 960 gives 0.5, times 1920 gives 960, and divided by
        // 1.5 gives 640. The cast to int truncates.
        float guiWidth = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        float guiHeight = Minecraft.getInstance().getWindow().getGuiScaledHeight();
        float mouseX = (float) (click.x() / guiWidth);
        float mouseY = (float) (click.y() / guiHeight);

        // Map GUI-scaled coordinates to screen pixels, then into the renderer's scaled space
        mouseX *= Minecraft.getInstance().getWindow().getScreenWidth();
        mouseY *= Minecraft.getInstance().getWindow().getScreenHeight();
        mouseX = mouseX / (useAnimatedScale ? scaleAnimation.getValue() : fixedScale);
        mouseY = mouseY / (useAnimatedScale ? scaleAnimation.getValue() : fixedScale);
        PopupController.pushController(popupController);
        // The last argument is true for a press; mouseReleased passes false for the same handler.
        var result = rootContainer.mouseButton((int) mouseX, (int) mouseY, click.button(), true);

        PopupController.popController();
        if (result) {
            return true;
        }
        // Unhandled clicks fall through to the default screen behaviour.
        return super.mouseClicked(click, doubled);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        if (rootContainer == null) {
            return super.mouseReleased(click);
        }
        float guiWidth = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        float guiHeight = Minecraft.getInstance().getWindow().getGuiScaledHeight();
        float mouseX = (float) (click.x() / guiWidth);
        float mouseY = (float) (click.y() / guiHeight);

        mouseX *= Minecraft.getInstance().getWindow().getScreenWidth();
        mouseY *= Minecraft.getInstance().getWindow().getScreenHeight();
        mouseX = mouseX / (useAnimatedScale ? scaleAnimation.getValue() : fixedScale);
        mouseY = mouseY / (useAnimatedScale ? scaleAnimation.getValue() : fixedScale);
        PopupController.pushController(popupController);
        var result = rootContainer.mouseButton((int) mouseX, (int) mouseY, click.button(), false);
        PopupController.popController();
        if (result) {
            return true;
        }
        return super.mouseReleased(click);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (rootContainer == null) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        PopupController.pushController(popupController);
        // The popup controller gets the scroll first. The root tree receives it only when
        // consumeUnhandledScroll reports the popups left it unused.
        popupController.mouseScrolled(new Vector2f((float) scrollX, (float) scrollY));
        if (popupController.consumeUnhandledScroll()) {
            rootContainer.mouseScrolled(new Vector2f((float) scrollX, (float) scrollY));
        }
        PopupController.popController();
        // The default handler's result is returned whether or not the tree used the scroll.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected void init() {
        super.init();
        // Resets closing and the scale animation so a reopened screen animates in again rather
        // than starting mid-close.
        this.closing = false;
        this.scaleAnimation = AnimatedFloat.update(null, Animation.builder()
                .setTo(0f)
                .setEase(Ease.SINE_OUT)
                .setDuration(0.25f)
                .build()
        );
        initRootContainer();
        // fixedScale is set before buildContent so content built against the layout sees 1.5.
        this.fixedScale = 1.5f;
        buildContent(rootContainer);
        this.rootContainer.addChild(popupController);
    }

    @Override
    public void onClose() {
        // Popups are closed before the screen is removed. This is also the path taken when the
        // close animation finishes.
        popupController.closeAllPopups();
        super.onClose();
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        PopupController.pushController(popupController);
        var result = rootContainer.keyPressed(input.key(), input.scancode(), input.modifiers());
        PopupController.popController();
        if (result) {
            return true;
        }
        // Escape is checked only after the tree declines the key, so a focused element can use it.
        // It marks the screen as closing and returns true, leaving the actual close to the
        // animation in extractRenderState.
        if (input.key() == GLFW.GLFW_KEY_ESCAPE) {
            this.closing = true;
            return true;
        }
        return super.keyPressed(input);
    }

    @Override
    public boolean charTyped(CharacterEvent input) {
        if (rootContainer == null) {
            return super.charTyped(input);
        }
        PopupController.pushController(popupController);
        // The codepoint is cast to a single char, so characters outside the Basic Multilingual
        // Plane are truncated.
        var result = rootContainer.charTyped((char) input.codepoint());
        PopupController.popController();
        if (result) {
            return true;
        }
        return super.charTyped(input);
    }
}
