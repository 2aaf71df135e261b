/*
 * Immediate-mode main menu that is drawn from scratch every frame. render lays out background
 * layers, the title, two rows of buttons and footer text around the window center, and each button
 * both draws itself and fires its action inside that same call. The only state kept between frames
 * is one hover animation per button id. Colors are read from the current theme on every draw, so a
 * theme change shows up on the next frame. The two textures are loaded once, when the class
 * initializes.
 */
package dalrevio.gui;

import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.SuisseMediumFont;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.ResourceService;
import dalrevio.service.ThemeManager;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;
import dalrevio.util.TextureUtils;

import com.mojang.blaze3d.platform.InputConstants;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.joml.Vector2f;

public class MainMenuScreen extends ImmediateScreen {

    /**
     * Loaded once when the class initializes; wordmark checks the WORDMARK handle before drawing
     * it.
     */
    private static final int BACKGROUND = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance().getResourceBytes("menu_bg.png"));
    private static final int WORDMARK = TextureUtils.loadTexture(ResourceService.getInstance().getResourceBytes("menu_title.png"));
    /**
     * Width-to-height ratio of the title image; with WORDMARK_WIDTH 160 the drawn height is 160 /
     * 4.97351 ≈ 32.2.
     */
    private static final float WORDMARK_ASPECT = 4.97351f;
    private static final float WORDMARK_WIDTH = 160f;
    private static final float BUTTON_WIDTH = 186f;
    private static final float BUTTON_HEIGHT = 46f;
    private static final float BUTTON_GAP = 10f;
    /**
     * The second row sits this far below the first, the same spacing as between buttons in a row.
     */
    private static final float BUTTON_ROW_GAP = BUTTON_GAP;
    private static final String TAGLINE = "you are just bad at the game";

    /**
     * Keyed by button id and only ever added to or overwritten, so each button keeps its hover
     * animation across frames.
     */
    private final Map<String, AnimatedFloat> hoverAnimations = new LinkedHashMap<>();

    public MainMenuScreen() {
        super(Component.nullToEmpty("Ventura Main Menu"), false);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape is swallowed so the main menu cannot be closed.
        if (event.key() == InputConstants.KEY_ESCAPE) {
            return true;
        }

        // Every key other than Escape keeps the default handling.
        return super.keyPressed(event);
    }

    @Override
    public void render(Renderer renderer) {
        final var font = FontService.getInstance().getFont(SuisseMediumFont.class);
        float scale = renderer.getScale();

        // Falls back to 1 for NaN, infinite, zero or tiny scales, which would otherwise make the
        // divisions below blow up.
        if (!Float.isFinite(scale) || scale < 0.01f) scale = 1f;

        // All layout below works in scaled units; for example, a 1920-wide window at scale 2 gives
        // 960, so centerX is 480.
        final float screenWidth = gameClient.getWindow().getScreenWidth() / scale;
        final float screenHeight = gameClient.getWindow().getScreenHeight() / scale;
        final float centerX = screenWidth / 2f;
        final float centerY = screenHeight / 2f;

        // Three layers share BACKGROUND_1 and are issued in order: the background texture, a dark
        // translucent tint, and a horizontal gradient from 70-alpha black to transparent. All
        // three use bounds 0, 0, -1, -1.
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(0, 0, -1, -1))
                .setTexture(BACKGROUND)
                .color(Color.white)
                .setLevel(Level.BACKGROUND_1)
                .build());
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(0, 0, -1, -1))
                .color(new Color(8, 8, 10, 105))
                .setLevel(Level.BACKGROUND_1)
                .build());
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(0, 0, -1, -1))
                .colorsHorizontal(new Color(0, 0, 0, 70), new Color(0, 0, 0, 0))
                .setLevel(Level.BACKGROUND_1)
                .build());

        // The title sits 112 units above center; the buttons and tagline are placed relative to
        // titleY, so changing this offset moves that whole stack.
        final float titleY = centerY - 112f;
        // Soft glow behind the title: a 400 by 132 box starting 46 above titleY, with a vertical
        // gradient from the accent at alpha 34 to transparent.
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(centerX - 200f, titleY - 46f, 400f, 132f))
                .colorsVertical(accent(34), new Color(0, 0, 0, 0))
                .setRounding(64f)
                .setLevel(Level.BACKGROUND_1)
                .build());
        wordmark(renderer, font, centerX, titleY);

        final float dividerWidth = 52f;
        // A 52 by 2 divider, 38 below titleY, with a gradient from the theme's primary to its
        // secondary color at alpha 230.
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(centerX - dividerWidth / 2f, titleY + 38f, dividerWidth, 2f))
                .colorsHorizontal(
                        ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 230),
                        ColorUtils.withAlpha(ThemeManager.getTheme().getSecondaryColor(), 230))
                .setRounding(1f)
                .setLevel(Level.BACKGROUND_3)
                .build());

        // Buttons are centered on their x, so stepping by width plus gap (186 + 10 = 196) leaves
        // exactly BUTTON_GAP between neighbours.
        final float buttonsY = titleY + 80f;
        final float buttonOffset = BUTTON_WIDTH + BUTTON_GAP;
        button(renderer, font, "singleplayer", "Singleplayer", centerX - buttonOffset, buttonsY,
                () -> minecraft.gui.setScreen(new SelectWorldScreen(this)));
        // skipMultiplayerWarning chooses between going straight to the server list and showing the
        // safety screen first.
        button(renderer, font, "multiplayer", "Multiplayer", centerX, buttonsY, () -> {
            Screen server = minecraft.options.skipMultiplayerWarning
                    ? new JoinMultiplayerScreen(this)
                    : new SafetyScreen(this);
            minecraft.gui.setScreen(server);
        });
        button(renderer, font, "accounts", "Account Manager", centerX + buttonOffset, buttonsY, AccountManagerScreen::open);

        // The second row starts one button height plus gap lower; its half step of 98 puts its two
        // buttons at -98 and +98, midway between the first row's columns at -196, 0 and 196.
        final float settingsRowY = buttonsY + BUTTON_HEIGHT + BUTTON_ROW_GAP;
        final float rowOffset = (BUTTON_WIDTH + BUTTON_GAP) / 2f;
        button(renderer, font, "settings", "Game Settings", centerX - rowOffset, settingsRowY,
                () -> minecraft.gui.setScreen(new OptionsScreen(this, minecraft.options, false)));
        button(renderer, font, "quit", "Quit Playing", centerX + rowOffset, settingsRowY, () -> minecraft.stop());

        // The tagline is centered 38 below the bottom of the second row.
        text(renderer, font, TAGLINE, centerX, settingsRowY + BUTTON_HEIGHT + 38f, 13f, new Color(255, 255, 255, 130), true);

        // With no user this is an empty string, and text draws nothing for it.
        String user = gameClient.getUser() == null ? "" : "signed in as " + gameClient.getUser().getName();
        text(renderer, font, user, 18f, screenHeight - 24f, 10f, new Color(255, 255, 255, 95), false);

        String brand = "Ventura Client";
        // Right-aligned: x is the screen width minus an 18 margin minus the measured width,
        // mirroring the 18 left margin of the user line.
        text(renderer, font, brand, screenWidth - 18f - FontWidthCache.getWidth(font, brand, 10f), screenHeight - 24f, 10f, new Color(255, 255, 255, 95), false);
    }

    private void wordmark(Renderer renderer, Font font, float centerX, float centerY) {
        // For texture handles of 1 or less, the title is drawn as centered 32-size text instead of
        // the image.
        if (WORDMARK <= 1) {
            text(renderer, font, "Ventura", centerX, centerY, 32f, Color.white, true);
            return;
        }

        // The image is drawn 160 wide and centered on the given point.
        final float width = WORDMARK_WIDTH;
        final float height = width / WORDMARK_ASPECT;
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(centerX - width / 2f, centerY - height / 2f, width, height))
                .setTexture(WORDMARK)
                .color(Color.white)
                .setLevel(Level.TEXT_1)
                .build());
    }

    /**
     * Draws one button, centered on centerX with its top at y, animates its hover, and runs action
     * when the button is clicked in the same frame.
     */
    private void button(Renderer renderer, Font font, String id, String label, float centerX, float y, Runnable action) {
        final Bounds b = new Bounds(centerX - BUTTON_WIDTH / 2f, y, BUTTON_WIDTH, BUTTON_HEIGHT);
        // Hover also requires that the mouse has not already been handled this frame, so covering
        // UI blocks both highlight and click.
        final boolean hovered = ImmediateGui.containsPoint(b, ImmediateGui.getContext().getMousePos())
                && !ImmediateGui.getContext().isMouseHandled();
        AnimatedFloat hover = hoverAnimations.get(id);
        // With no previous value, an animation is seeded toward 0, and the next line retargets it
        // from there.
        if (hover == null) {
            hover = AnimatedFloat.update(null, Animation.builder().setTo(0f).setDuration(0.15f).setEase(Ease.SINE_OUT).build());
        }
        // Retargeted every frame to 1 or 0 over 0.15 s; progress then blends idle and hover
        // colors, so at 0.5 each color is halfway between its two ends.
        hover = AnimatedFloat.update(hover, Animation.builder().setTo(hovered ? 1f : 0f).setDuration(0.15f).setEase(Ease.SINE_OUT).build());
        hoverAnimations.put(id, hover);
        final float progress = hover.getValue();

        // Idle is the dark base tinted 12% toward the theme primary at alpha 198; the highlight is
        // tinted 30% at alpha 228.
        final Color idle = surface(new Color(27, 25, 34), 0.12f, 198);
        final Color highlight = surface(new Color(38, 34, 47), 0.30f, 228);
        final Color bg = ColorUtils.lerpColor(idle, highlight, progress);
        final Color outline = ColorUtils.lerpColor(accent(45), accent(185), progress);
        renderer.drawRectangle(RectangleState.builder().setBounds(b).color(bg).setRounding(6f).setLevel(Level.BACKGROUND_2).build());
        // A 1-unit outline drawn inside the same bounds, fading from accent alpha 45 to 185 on
        // hover.
        renderer.drawRectangle(RectangleState.builder().setBounds(b).color(outline).setRounding(6f).outlineInside(1f).setLevel(Level.BACKGROUND_2).build());

        final Color idleText = new Color(206, 202, 214);
        final Color hoverText = Color.white;
        text(renderer, font, label, b.getX() + b.getWidth() / 2f, b.getY() + b.getHeight() / 2f, 14.5f, ColorUtils.lerpColor(idleText, hoverText, progress), true);

        // The click is checked after drawing, so this button finishes drawing even when its action
        // switches screens.
        if (hovered && ImmediateGui.getContext().wasMouseClicked(0)) {
            action.run();
        }
    }

    /**
     * Null or empty strings draw nothing. When centered, half the measured width and half the font
     * height are subtracted, so x and y mark the text's center; otherwise they are passed through
     * unchanged.
     */
    private void text(Renderer renderer, Font font, String value, float x, float y, float size, Color color, boolean centered) {
        if (value == null || value.isEmpty()) return;
        final float textX = centered ? x - FontWidthCache.getWidth(font, value, size) / 2f : x;
        final float textY = centered ? y - font.getFontHeight(size) / 2f : y;
        renderer.drawText(TextState.builder().setText(value)
                .setPosition(new Vector2f(textX, textY))
                .setFont(font)
                .setSize(size)
                .setColor(color)
                .setLevel(Level.TEXT_1)
                .build());
    }

    /**
     * Blends each RGB channel linearly from base toward primary by amount and truncates to int;
     * for example, base red 27, primary red 227 and amount 0.12 give 27 + 200 * 0.12 = 51. The
     * primary's alpha is not used; alpha comes only from the clamped argument.
     */
    private static Color surface(Color base, float amount, int alpha) {
        Color primary = ThemeManager.getTheme().getPrimaryColor();
        return new Color(
                (int) (base.getRed() + (primary.getRed() - base.getRed()) * amount),
                (int) (base.getGreen() + (primary.getGreen() - base.getGreen()) * amount),
                (int) (base.getBlue() + (primary.getBlue() - base.getBlue()) * amount),
                Math.max(0, Math.min(255, alpha)));
    }

    /**
     * The theme's primary color with its alpha replaced by the argument clamped to 0..255.
     */
    private static Color accent(int alpha) {
        return ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), Math.max(0, Math.min(255, alpha)));
    }
}
