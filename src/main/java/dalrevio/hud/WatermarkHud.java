/*
 * Draws a HUD watermark made of an optional logo tile, scaled about its own centre, and a row of
 * username, server address and frame-rate items built with HudRowBuilder, each shown only if
 * chosen in the Components setting. The logo texture is loaded once when the class loads and is
 * shared by every instance. The row is clipped to the animated width, and its real width becomes
 * the next width target, so the box eases toward its new size. render returns the space it used:
 * height 36, and width equal to the logo slot plus the drawn row width.
 */
package dalrevio.hud;

import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.SuisseMediumFont;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.service.ResourceService;
import dalrevio.service.ThemeManager;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.AnimatedInt;
import dalrevio.util.Animation;
import dalrevio.util.Ease;
import dalrevio.util.TextureUtils;

import eu.syrino.misc.misc.GameAccessor;

import java.awt.Color;

import org.joml.Matrix4f;
import org.joml.Vector2f;

@HudDescriptor(name = "Watermark", icon = 'U')
public class WatermarkHud extends HudElement implements GameAccessor {

    /**
     * Texture handle set once by the static block below and reused by every render.
     */
    private static int logoTexture;

    static {
        final ResourceService resources = ResourceService.getInstance();
        final byte[] logoBytes = resources.getResourceBytes("logo.png");

        logoTexture = TextureUtils.loadTextureWithMipmaps(logoBytes);
    }

    private static final SettingGroup main = new SettingGroup("Main");

    /**
     * The four components the user can toggle; render checks each one with isSelected.
     */
    private final static EnumSetting<WatermarkHudComponents> components = new EnumSetting<>("Components", true, main,
        WatermarkHudComponents.LOGO,
        WatermarkHudComponents.USERNAME,
        WatermarkHudComponents.SERVER,
        WatermarkHudComponents.FPS
    );

    /**
     * Stays null until FPS is first shown; AnimatedInt.update gets the previous instance so the
     * shown number eases to the new frame rate over 0.5 s instead of jumping.
     */
    private AnimatedInt fpsValue = null;

    @Override
    public Vector2f render(Renderer renderer) {
        super.render(renderer);

        setScaleTarget(1f);

        final var pos = new Vector2f(getBounds().getX(), getBounds().getY());
        var offset = 0f;

        final var widgetRenderer = HudWidgetService.getInstance().getWidgetRenderer();

        final Font font = FontService.getInstance().getFont(SuisseMediumFont.class);

        if (components.isSelected(WatermarkHudComponents.LOGO)) {
            // Translate to the tile centre (pos + 18), scale, then translate back, so the logo
            // tile scales about its centre and not its top-left corner.
            renderer.getMatrixStack().push(new Matrix4f().translate(pos.x + 18, pos.y + 18, 0));
            renderer.getMatrixStack().push(new Matrix4f().scale(getAnimatedScale(), getAnimatedScale(), 1));
            renderer.getMatrixStack().push(new Matrix4f().translate(-(pos.x + 18), -(pos.y + 18), 0));

            widgetRenderer.drawBackground(renderer, new Bounds(pos.x, pos.y, 36, 36));
            widgetRenderer.drawFrame(renderer, new Bounds(pos.x + 4, pos.y + 4, 28, 28));

            // A 16x16 logo centred in the 36x36 tile: 18 - 8 = 10 px inset on each side.
            renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(pos.x + 18 - 8, pos.y + 18 - 8, 16, 16))
                .setLevel(Level.BACKGROUND_3)
                .setTexture(logoTexture)
                .color(ThemeManager.getTheme().getColorForOffset(0L))
                .build());

            // Pops exactly the three matrices pushed above; an unequal count would carry the scale
            // into everything drawn afterwards.
            for (int i = 0; i < 3; i++) {
                renderer.getMatrixStack().pop();
            }

            // Tile width 36 plus a 4 px gap, so the row starts at pos.x + 40 when the logo is
            // shown.
            offset += 36 + 4;
        }

        // Theme colour offset, raised by 250 per item so each icon takes a different point of the
        // theme colour range.
        long offset2 = 0L;

        var shouldDrawAny = false;

        final var focusedRow = new HudRowBuilder(widgetRenderer, 8f, 1f, getAnimatedScale());
        focusedRow.addSpacer(8f);

        // Both checks are needed before reading the address, because either the connection or its
        // server data can be null.
        final var hasServer = gameClient.getConnection() != null && gameClient.getConnection().getServerData() != null;

        if (components.isSelected(WatermarkHudComponents.USERNAME) && gameClient.player != null) {
            focusedRow.addIcon('D', 12, ThemeManager.getTheme().getColorForOffset(offset2 += 250));
            focusedRow.addSpacer(-4f);
            focusedRow.addText(font, gameClient.player.getName().getString(), Color.white);
            // A splitter goes in only if a later item will follow; the server test repeats the
            // condition used for the server item below.
            if ((components.isSelected(WatermarkHudComponents.SERVER) && !gameClient.isLocalServer() && hasServer)
                || components.isSelected(WatermarkHudComponents.FPS)) {
                focusedRow.addSplitter();
            }

            shouldDrawAny = true;
        }

        if (components.isSelected(WatermarkHudComponents.SERVER) && !gameClient.isLocalServer() && hasServer) {
            var server = hasServer ? gameClient.getConnection().getServerData().ip : "";
            // Masks proxy addresses: the regex keeps only the last label before the proxy domain,
            // so a.b.c followed by the domain becomes hidden.c followed by the domain.
            if (server.contains("liquidproxy.net")) {
                var host = server.replaceAll("^.*?([^.]+\\.liquidproxy\\.net)$", "$1");
                server = "hidden." + host;
            }

            focusedRow.addIcon('M', 12, ThemeManager.getTheme().getColorForOffset(offset2 += 250));
            focusedRow.addSpacer(-4f);
            focusedRow.addText(font, server, Color.white);
            if (components.isSelected(WatermarkHudComponents.FPS)) {
                focusedRow.addSplitter();
            }

            shouldDrawAny = true;
        }

        if (components.isSelected(WatermarkHudComponents.FPS)) {
            fpsValue = AnimatedInt.update(fpsValue, Animation.builder().setTo(gameClient.getFps()).setEase(Ease.SINE_OUT).setDuration(0.5f).build());

            // As the last item, it reads offset2 + 250 without storing it back.
            focusedRow.addIcon('J', 12, ThemeManager.getTheme().getColorForOffset(offset2 + 250));
            focusedRow.addSpacer(-4f);
            focusedRow.addText(font, String.valueOf(fpsValue.getValue()), Color.white);
            focusedRow.addSpacer(2f);
            focusedRow.addSmallText(font, "FPS", new Color(255, 255, 255, 184), false);

            shouldDrawAny = true;
        }

        if (shouldDrawAny) {
            // Clips the row to the animated width so items beyond it stay hidden while the box
            // grows.
            renderer.pushScissor(new Bounds(pos.x + offset, pos.y, getWidthAnimation(), 36));
            var width = focusedRow.draw(renderer, new Vector2f(pos.x + offset, pos.y), getWidthAnimation());
            renderer.popScissor();

            setWidthTarget(focusedRow.getWidth());
            return new Vector2f(offset + width, 36);
        }

        // With no row items, only the logo slot is reported: 40 if the logo is shown, otherwise 0.
        return new Vector2f(offset, 36);
    }

    enum WatermarkHudComponents {
        LOGO,
        USERNAME,
        SERVER,
        FPS
    }
}
