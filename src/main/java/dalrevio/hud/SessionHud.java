/*
 * Tracks per-server session stats (time played, deaths, kills, kill/death ratio) and draws them as
 * a HUD panel with the player's skin face, name and server address. A packet listener counts
 * deaths and kills from entity events, and a tick listener refreshes the skin texture, rewrites
 * the server address and resets the stats when that address changes. render reads the shared
 * fields these listeners fill in and lays out four stat columns above an info frame. Events only
 * reach the listeners after the constructor registers the instance with the event bus.
 */
package dalrevio.hud;

import dalrevio.EventListener;
import dalrevio.event.PacketEvent;
import dalrevio.event.TickEvent;
import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.SuisseMediumFont;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.CombatManager;
import dalrevio.service.EventBus;
import dalrevio.util.TextureUtils;

import eu.syrino.misc.misc.GameAccessor;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.HashMap;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.lwjgl.opengl.GL46;

@HudDescriptor(name = "Session", icon = 'a')
public class SessionHud extends HudElement implements GameAccessor {

    /**
     * Skin texture of the current player, swapped by the tick listener when the player name
     * changes.
     */
    private AbstractTexture texture = null;

    private String playerName = null;
    private String serverAddress = "";
    /**
     * Session start time; the tick listener resets it whenever the server address changes.
     */
    private long startTime = System.currentTimeMillis();

    private final DecimalFormat decimalFormat = new DecimalFormat("#.00");
    private int deaths = 0;
    private int kills = 0;

    /**
     * Ratio text cached by the tick listener, so render only reads it.
     */
    private String kdRatio = "";
    /**
     * Shared by all instances; stores each texture's level-0 width and height from GL, keyed by
     * texture id, so each texture is queried only once.
     */
    public static HashMap<Integer, Vector2f> textureSizes = new HashMap<>();

    /**
     * Counts a death when the dying player is the local player, and a kill only when it is the
     * combat manager's current target; other players' deaths are ignored.
     */
    private final EventListener<PacketEvent> packetListener = event -> {
        if (gameClient.player == null || gameClient.level == null) return;

        if (event.getType() == PacketEvent.PacketEventType.RECEIVED) {
            Packet packet = event.getPacket();
            if (packet instanceof ClientboundEntityEventPacket clientboundEntityEventPacket) {
                // entity event 3 marks a death
                if (clientboundEntityEventPacket.getEventId() != 3) return;

                Entity entity = clientboundEntityEventPacket.getEntity(gameClient.level);

                if (!(entity instanceof Player)) return;

                if (entity == gameClient.player) {
                    deaths++;
                } else if (CombatManager.getInstance().getTarget() == entity) {

                    kills++;
                }
            }
        }
    };

    /**
     * Runs each tick: keeps the skin texture current, derives the shown server address and
     * refreshes the K/D text.
     */
    private final EventListener<TickEvent> tickListener = event -> {
        if (gameClient.player == null || gameClient.level == null) return;

        // The null-texture test comes first so the still-null playerName is never dereferenced on
        // the first tick.
        if (texture == null || !playerName.equals(gameClient.player.getName().getString())) {
            texture = gameClient.getTextureManager().getTexture(gameClient.player.getSkin().body().texturePath());
            playerName = gameClient.player.getName().getString();
        }

        String ip = gameClient.getConnection() != null && gameClient.getConnection().getServerData() != null
                ? gameClient.getConnection().getServerData().ip
                : "";

        if (ip.contains("liquidproxy.net")) {
            // Keeps only the label just before the domain suffix plus the suffix, then prefixes
            // "hidden."; for example "a.b.node.<suffix>" becomes "hidden.node.<suffix>".
            ip = ip.replaceAll("^.*?([^.]+\\.liquidproxy\\.net)$", "$1");
            ip = "hidden." + ip;
        }

        // a new server address restarts the session timer and stats
        if (!ip.equals(serverAddress)) {
            startTime = System.currentTimeMillis();
            deaths = 0;
            kills = 0;
        }

        serverAddress = ip;
        // Deaths are floored at 1 to avoid division by zero: 5 kills and 0 deaths give "5.00", 3
        // kills and 2 deaths give "1.50".
        kdRatio = String.format("%.2f", (float) kills / Math.max(deaths, 1));
    };

    /**
     * Registers this instance with the shared EventBus; the packet and tick listener fields update
     * the stats only once events reach them.
     */
    public SessionHud() {
        super();
        EventBus bus = EventBus.getInstance();
        bus.register(this);
    }

    /**
     * Minutes are not wrapped into hours: 125000 ms gives "02:05" and 3725000 ms gives "62:05".
     */
    public static String formatTime(long timeInMillis) {
        long totalSeconds = timeInMillis / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Draws a dim 12 pt title with a bright 24 pt value directly beneath it, offset by the 12 pt
     * font height.
     */
    private void drawStat(Renderer renderer, Font font, float x, float y, String title, String value) {
        renderer.drawText(TextState.builder()
                .setText(title)
                .setPosition(new Vector2f(x, y))
                .setFont(font)
                .setColor(new Color(255, 255, 255, 122))
                .setSize(12)
                .build());

        renderer.drawText(TextState.builder()
                .setText(value)
                .setPosition(new Vector2f(x, y + font.getFontHeight(12)))
                .setFont(font)
                .setColor(new Color(255, 255, 255, 255))
                .setSize(24)
                .build());
    }

    @Override
    public Vector2f render(Renderer renderer) {
        super.render(renderer);
        Vector2f currentPosition = new Vector2f(getBounds().getX(), getBounds().getY());
        WidgetRenderer widgetRenderer = HudWidgetService.getInstance().getWidgetRenderer();
        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);

        float padding = 12.0F;

        // The three pushes below translate to the panel centre, scale by the animated factor and
        // translate back, so the panel scales about its centre; the three pops at the end must
        // match them.
        setScaleTarget(1.0F);

        float centerX = currentPosition.x + getBounds().getWidth() / 2.0F;
        float centerY = currentPosition.y + getBounds().getHeight() / 2.0F;

        renderer.getMatrixStack().push(new Matrix4f().translate(centerX, centerY, 0.0F));

        renderer.getMatrixStack().push(new Matrix4f().scale(getAnimatedScale(), getAnimatedScale(), 1.0F));

        renderer.getMatrixStack().push(new Matrix4f().translate(-centerX, -centerY, 0.0F));

        widgetRenderer.drawBackground(renderer, new Bounds(currentPosition.x,
                currentPosition.y,
                getBounds().getWidth(),
                getBounds().getHeight()));

        String[] stats = {
                "Game Time", "Deaths", "Kills", "K/D"
        };
        String[] values = {
                formatTime(System.currentTimeMillis() - startTime),
                String.valueOf(deaths),
                String.valueOf(kills),
                kdRatio
        };

        float startX = currentPosition.x + padding;
        float titleY = currentPosition.y + padding;
        // Splits the width left after both paddings into equal columns; with a width of 260 each
        // column is (260 - 12 - 12) / 4 = 59.
        float columnWidth = (getBounds().getWidth() - (startX - currentPosition.x) - padding) / stats.length;

        for (int i = 0; i < stats.length; i++) {
            float cellCenterX = startX + i * columnWidth + columnWidth / 2.0F;
            float maxWidth = Math.max(
                    FontWidthCache.getWidth(font, stats[i], 12),
                    FontWidthCache.getWidth(font, values[i], 24)
            );
            // Centres the wider of title and value in its column; both are then drawn left-aligned
            // from this x.
            float cellStartX = cellCenterX - maxWidth / 2.0F;

            drawStat(renderer, font, cellStartX, titleY, stats[i], values[i]);
        }

        // The info frame starts 6 below the stat rows: padding, title height and value height.
        float infoY = currentPosition.y + padding + font.getFontHeight(12) + font.getFontHeight(24) + 6.0F;

        String ip = gameClient.getConnection() != null && gameClient.getConnection().getServerData() != null
                ? gameClient.getConnection().getServerData().ip
                : "";
        // Applies the same rewrite as the tick listener so the shown address matches the tracked
        // one.
        if (ip.contains("liquidproxy.net")) {
            ip = ip.replaceAll("^.*?([^.]+\\.liquidproxy\\.net)$", "$1");
            ip = "hidden." + ip;
        }

        // The 52-high frame fits the 36 face square with an 8 margin above and below.
        widgetRenderer.drawFrame(renderer, new Bounds(currentPosition.x + padding,
                infoY,
                130 + 106,
                52));

        AbstractTexture tex = this.texture;
        if (tex != null) {
            // Fills the shared size cache the first time each texture id is seen.
            Vector2f size = textureSizes.computeIfAbsent(TextureUtils.getTextureId(tex), id -> new Vector2f(GL46.glGetTextureLevelParameteri(id, 0, GL46.GL_TEXTURE_WIDTH), GL46.glGetTextureLevelParameteri(id, 0, GL46.GL_TEXTURE_HEIGHT)));

            // face region of the skin texture
            Vector2f uvTopLeft = new Vector2f(0.125F, 0.875F);
            Vector2f uvBottomRight = new Vector2f(0.25F, 0.75F);

            renderer.drawRectangle(RectangleState.builder()
                    .setBounds(new Bounds(currentPosition.x + padding + 8.0F, infoY + 8.0F, 36, 36))
                    .setLevel(Level.BACKGROUND_4)
                    .setTexture(TextureUtils.getTextureId(tex))
                    .setRounding(4)
                    .setUvTl(uvTopLeft)
                    .setUvTr(new Vector2f(uvBottomRight.x, uvTopLeft.y))
                    .setUvBl(new Vector2f(uvTopLeft.x, uvBottomRight.y))
                    .setUvBr(uvBottomRight)
                    .build());
        }

        // Name sits to the right of the face: padding, 8 margin, 36 face and 8 gap.
        renderer.drawText(TextState.builder()
                .setText(gameClient.player.getName().getString())
                .setPosition(new Vector2f(currentPosition.x + padding + 8.0F + 36 + 8.0F,
                        infoY + 8.0F + 4.0F))
                .setFont(font)
                .setColor(new Color(255, 255, 255))
                .setSize(14)
                .build());

        // Shows "Singleplayer" for a local server or when there is no server data, and the
        // rewritten address otherwise.
        renderer.drawText(TextState.builder()
                .setText(!gameClient.isLocalServer() && gameClient.getConnection().getServerData() != null ? ip : "Singleplayer")
                .setPosition(new Vector2f(currentPosition.x + padding + 8.0F + 36 + 8.0F,
                        infoY + 8.0F + 14 + 4.0F))
                .setFont(font)
                .setColor(new Color(255, 255, 255, 122))
                .setSize(12)
                .build());

        renderer.getMatrixStack().pop();
        renderer.getMatrixStack().pop();
        renderer.getMatrixStack().pop();

        // Reported size is a fixed 260 wide; the height adds padding, both stat rows, the 6 gap,
        // the 52 frame and the bottom padding.
        return new Vector2f(260,
                12.0F + font.getFontHeight(12) + font.getFontHeight(24) + 6.0F + 36 + 8.0F + 8.0F + 12.0F);
    }

}
