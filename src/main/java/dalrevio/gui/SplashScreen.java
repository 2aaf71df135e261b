/*
 * A startup screen that clears the frame, fixes the scale at 1.5, draws a white rectangle and
 * fades a logo in over 0.5 s with a sine-out ease while shrinking it to 256 pixels at screen
 * centre. When the fade reaches 1, it opens MainMenuScreen.
 */
package dalrevio.gui;

import dalrevio.render.Bounds;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.service.ResourceService;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;
import dalrevio.util.TextureUtils;

import java.awt.Color;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.lwjgl.opengl.GL11;

public class SplashScreen extends ClientScreen {
    private static final int LOGO_TEXTURE = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance().getResourceBytes("ventura_big.png"));
    /**
     * The flag is set on the first frame this screen extracts and set again when it switches to
     * the main menu.
     */
    public static boolean splashShown = false;

    public SplashScreen() {
        super(Component.nullToEmpty("SplashScreen"));
    }

    private AnimatedFloat fadeAnimation = null;

    @Override
    public void buildContent(Container parent) {
        // Resetting the animation makes each rebuild of the screen restart the fade from 0.
        fadeAnimation = null;
    }

    @Override
    public void renderExtra(Renderer renderer) {
        super.renderExtra(renderer);

        renderer.drawRectangle(
                RectangleState
                        .builder()
                        .setBounds(new Bounds(0, 0, -1, -1))
                        .color(Color.white)
                        .build()
        );

        fadeAnimation = AnimatedFloat.update(fadeAnimation, Animation.builder().
                setTo(1)
                .setDuration(0.5f)
                .setEase(Ease.SINE_OUT)
                .build());

        // logo shrinks from a huge size down to 256 while fading in
        float rawSize = 262144.0F - (fadeAnimation.getValue() * 262144.0F) + 256;

        // The logo size is 262144 × (1 − fade) + 256, so it is 262400 at fade 0, 131328 at 0.5 and
        // 256 at 1. It is centred on half the scaled window: at a width of 1920 and scale 1.5, x =
        // 640 − 128 = 512. Alpha follows the fade, from 0 to 255.
        renderer.drawRectangle(
               RectangleState.builder()
                       .setBounds(new Bounds((gameClient.getWindow().getScreenWidth() / renderer.getScale()) * 0.5f - rawSize * 0.5f, (gameClient.getWindow().getScreenHeight() / renderer.getScale()) * 0.5f - rawSize * 0.5f, rawSize, rawSize))
                       .setTexture(LOGO_TEXTURE)
                       .color(ColorUtils.withAlpha(Color.white, (int) (fadeAnimation.getValue() * 255)))
                       .build()
        );

        // Once the ease reaches 1, the main menu replaces this screen.
        if (fadeAnimation.getValue() >= 1) {
            gameClient.gui.setScreen(new MainMenuScreen());

            splashShown = true;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        splashShown = true;

        // Colour and depth are cleared to transparent black before the base render on each frame.
        GL11.glClearColor(0, 0, 0, 0);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

        // The scale is reset to 1.5 on every frame, before the base class renders.
        fixedScale = 1.5f;

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
