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
    /**
     * Loaded once, when the class is initialized.
     */
    private static final int LOGO_TEXTURE = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance().getResourceBytes("ventura_big.png"));
    /**
     * Static, so the flag outlasts any single splash instance.
     */
    public static boolean splashShown = false;

    public SplashScreen() {
        super(Component.nullToEmpty("SplashScreen"));
    }

    private AnimatedFloat fadeAnimation = null;

    @Override
    public void onOpen(Container parent) {
        // Reset so that reopening the screen replays the fade.
        fadeAnimation = null;
    }

    @Override
    public void render(Renderer renderer) {
        super.render(renderer);

        renderer.unresolvedMethod1697(
                RectangleState
                        .unresolvedMethod0734()
                        .setBounds(new Bounds(0, 0, -1, -1))
                        .unresolvedMethod0885(Color.white)
                        .unresolvedMethod0908()
        );

        fadeAnimation = AnimatedFloat.unresolvedMethod1744(fadeAnimation, Animation.unresolvedMethod0918().
                unresolvedMethod1204(1)
                .setDuration(0.5f)
                .setEase(Ease.SINE_OUT)
                .unresolvedMethod1206());

        // logo shrinks from a huge size down to 256 while fading in
        float rawSize = 262144.0F - (fadeAnimation.getValue() * 262144.0F) + 256;

        // Centred on the window in scaled units, so the square shrinks toward the middle of the
        // screen.
        renderer.unresolvedMethod1697(
               RectangleState.unresolvedMethod0734()
                       .setBounds(new Bounds((gameClient.getWindow().getScreenWidth() / renderer.getScale()) * 0.5f - rawSize * 0.5f, (gameClient.getWindow().getScreenHeight() / renderer.getScale()) * 0.5f - rawSize * 0.5f, rawSize, rawSize))
                       .unresolvedMethod0899(LOGO_TEXTURE)
                       .unresolvedMethod0885(ColorUtils.withAlpha(Color.white, (int) (fadeAnimation.getValue() * 255)))
                       .unresolvedMethod0908()
        );

        // When the fade completes the main menu replaces this screen. This check runs on every
        // frame until the screen switches.
        if (fadeAnimation.getValue() >= 1) {
            gameClient.gui.setScreen(new MainMenuScreen());

            splashShown = true;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        splashShown = true;

        // Clears colour and depth to zero on each frame before the screen draws.
        GL11.glClearColor(0, 0, 0, 0);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

        // Set before super so this frame draws at scale 1.5.
        guiScale = 1.5f;

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
