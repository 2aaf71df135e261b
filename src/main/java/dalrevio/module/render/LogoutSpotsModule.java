/*
 * Marks where other players were when they left the server, drawing a labelled tag above each spot
 * and a box around its last known hitbox. The tick listener keeps a map from profile id to the
 * latest entity seen for every other player in the level. When a player-info-remove packet names
 * one of those ids, the packet listener stores a spot with that entity and the current time in
 * seconds. The 2D listener culls and draws these spots, and clears them all whenever the level
 * object changes. The 3D listener reads the same map.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.PacketEvent;
import dalrevio.event.Render2dEvent;
import dalrevio.event.Render3dEvent;
import dalrevio.event.TickEvent;
import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.SuisseMediumFont;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.RenderManager;
import dalrevio.render.Renderer;
import dalrevio.render.RendererLayer;
import dalrevio.render.TextState;
import dalrevio.service.CombatManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.util.ColorUtils;
import dalrevio.util.ProjectionUtils;

import eu.syrino.api.module.data.Category;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector2f;
import org.joml.Vector4d;

@ModuleDescriptor(name = "Logout Spots", category = Category.RENDER, subcategory = "WORLD")
public class LogoutSpotsModule extends dalrevio.Module {
    /**
     * Keyed by profile id, so a second removal for the same player replaces the earlier spot
     * rather than adding one; insertion order decides drawing order.
     */
    private LinkedHashMap<UUID, LogoutSpot> logoutSpots = new LinkedHashMap<>();
    /**
     * Entries are added or overwritten every tick but never removed here, so a player seen once
     * stays known after leaving view.
     */
    private LinkedHashMap<UUID, Player> knownPlayers = new LinkedHashMap<>();

    /**
     * Compared by reference at the start of each 2D frame and updated at its end, so a world
     * switch clears spots on the first frame in the new level.
     */
    private net.minecraft.world.level.Level lastLevel = null;

    private final static BooleanSetting autoDelete = new BooleanSetting("Auto Delete", false);
    /**
     * Delay in seconds, from 1 to 120 and 60 by default, shown only while auto delete is on; both
     * settings are static, so every instance shares them.
     */
    private final static NumberSetting deleteDelaySetting = new NumberSetting("Delete after", 60, 1, 120, 1).setUnit("s").visibleWhen(autoDelete::getValue);

    public LogoutSpotsModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private final EventListener<Render2dEvent> render2dListener = event -> {
        if (lastLevel != gameClient.level) {
            logoutSpots.clear();
        }

        if (autoDelete.getValue()) {
            // Drop spots that are older than the configured delay or whose player entity is alive again
            logoutSpots.entrySet().removeIf(en -> (en.getValue().getSpawnTime() + deleteDelaySetting.getValue().intValue()) <= System.currentTimeMillis() / 1000
                    || en.getValue().player.isAlive());
        }

        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);

        Renderer renderer = RenderManager.getInstance().getRendererInstance(RendererLayer.WORLD);

        for (LogoutSpot pl : logoutSpots.values()) {
            double x = pl.player.getX();
            double y = pl.player.getY();
            double z = pl.player.getZ();
            // Anchors the label two blocks above the entity's feet, which stay at the cached
            // position after removal.
            Vec3 pos = new Vec3(x, y + 2, z);
            Vector4d box = null;

            pos = ProjectionUtils.worldToScreen(pos);

            // Only projected depths strictly between 0 and 1 are drawn; anything else leaves box
            // null and the spot is skipped this frame.
            if (pos.z > 0 && pos.z < 1) {
                box = new Vector4d(pos.x, pos.y, pos.x, 0);

                // Min and max are taken against the values just stored, so box.z equals box.x,
                // width is zero and middle is simply the projected x.
                box.x = Math.min(pos.x, box.x);
                box.y = Math.min(pos.y, box.y);
                box.z = Math.max(pos.x, box.z);
            }
            if (box != null) {
                float size = 10f;
                float x1 = (float) box.x;
                float y1 = (float) box.y;
                float x4 = (float) box.z;

                float width = x4 - x1;

                String s = pl.getPlayer().getDisplayName().getString();
                s = "Logout | " + s;
                float w = FontWidthCache.getWidth(font, s, size);

                float padding = 4f;

                w += padding * 2;
                float middle = width / 2 + x1;
                // Centers the padded label on the projected point; for example, text 80 wide plus
                // 4 padding per side gives w = 88, drawn from pos.x - 44.
                x1 = middle - w / 2;

                renderer.drawRectangle(RectangleState.builder()
                        .setBounds(new Bounds(x1, y1, w, 12f))
                        .color(ColorUtils.withAlpha(Color.BLACK, 128))
                        .setRounding(2f)
                        .build());

                // Drawn over the filled background as a 1.5 outline, green when the player's name
                // is on the friends list.
                renderer.drawRectangle(RectangleState.builder()
                        .setBounds(new Bounds(x1, y1, w, 12f))
                        .color(ColorUtils.withAlpha(CombatManager.getInstance().getFriends().contains(pl.getPlayer().getName().getString()) ? Color.green : Color.black, 120))
                        .setRounding(2f)
                        .outline(1.5f)
                        .build());


                x1 += padding;
                // With the box 12 high, y1 + 6 is its vertical middle, and subtracting half the
                // font height centers the text there.
                renderer.drawText(TextState.builder()
                        .setFont(font)
                        .setText(s)
                        .setColor(Color.white)
                        .setPosition(new Vector2f(x1, y1 + 6f - font.getFontHeight(size) * 0.5f))
                        .setSize(size)
                        .setLevel(Level.TEXT_1)
                        .build());
            }
        }

        lastLevel = gameClient.level;
    };

    private final EventListener<Render3dEvent> render3dListener = event -> {
        // Iterates over a copy of the spot values, so changes to the map during the loop do not
        // affect it.
        for (LogoutSpot pl : new HashSet<>(logoutSpots.values())) {
            event.getRender3d().addBox(pl.getPlayer().getBoundingBox());
        }
    };

    private final EventListener<TickEvent> tickListener = event -> {
        if (gameClient.level != null && gameClient.player != null) {
            for (Player entityPlayer : gameClient.level.players()) {
                // The local player is skipped, so it is never recorded and cannot get a spot.
                if (entityPlayer == null || entityPlayer.equals(gameClient.player))
                    continue;
                knownPlayers.put(entityPlayer.getGameProfile().id(), entityPlayer);
            }
        }
    };

    private final EventListener<PacketEvent> packetListener = event -> {
        if (event.getPacket() instanceof ClientboundPlayerInfoRemovePacket packet) {
            for (UUID uuid : packet.profileIds()) {
                if (knownPlayers.containsKey(uuid)) {
                    LogoutSpot spot = new LogoutSpot();
                    // Stored in epoch seconds to match the auto-delete comparison, which also
                    // divides milliseconds by 1000.
                    spot.setSpawnTime(System.currentTimeMillis() / 1000);
                    spot.setPlayer(knownPlayers.get(uuid));
                    logoutSpots.put(uuid, spot);
                }
            }
        }
    };

    private boolean isRealPlayer(Player entityPlayer) {
        String name = entityPlayer.getName().getString();
        // Rejects players whose UUID equals the name-based UUID built from "OfflinePlayer:" plus
        // their name; remote player entities whose names contain a hyphen are rejected too.
        if (entityPlayer.getUUID().equals(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8))))
            return false;
        if (!(entityPlayer instanceof RemotePlayer)) return false;
        return !entityPlayer.getName().getString().contains("-");
    }

    @Getter
    @Setter
    static class LogoutSpot {
        private long spawnTime;
        private Player player;

        private LogoutSpot() {}
    }

}
