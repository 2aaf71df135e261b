package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.PacketEvent;
import dalrevio.event.TickEvent;
import dalrevio.event.WorldEvent;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;
import eu.syrino.misc.misc.GameAccessor;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

@ModuleDescriptor(
    name = "Anti Vanish",
    category = Category.UTILITY,
    subcategory = "PLAYER",
    brief = "Alerts when a tracked player drops off the tab list or is switched to spectator."
)
public class AntiVanishModule extends dalrevio.Module {
    private static final SettingGroup group = new SettingGroup("Generic");
    private static final BooleanSetting staffOnly = new BooleanSetting("Staff only", true, group);
    private static final BooleanSetting spectatorAlerts = new BooleanSetting("Spectator alerts", true, group);
    private static final BooleanSetting invisibleAlerts = new BooleanSetting("Invisible alerts", true, group);
    private static final NumberSetting range = new NumberSetting("Range", 64.0, 16.0, 128.0, 1.0, group);
    private static final Pattern LEAVE_PATTERN = Pattern.compile("\\b(left|quit|disconnected|logged out|left the game)\\b");
    private static final long ALERT_COOLDOWN_MS = 10_000L;
    private static final long LEAVE_WINDOW_MS = 4_000L;
    private static final long MESSAGE_TTL_MS = 8_000L;
    private static volatile String lastAlert = "";
    private static volatile long lastAlertAt = 0L;

    private final Map<UUID, String> names = new HashMap<>();
    private final Map<UUID, Integer> pending = new HashMap<>();
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    private final Deque<Recent> messages = new ArrayDeque<>();
    private int ticks;

    private final EventListener<TickEvent> tick = e -> {
        if (gameClient.player == null || gameClient.level == null || gameClient.getConnection() == null) { reset(); return; }
        ticks++;
        if (ticks % 10 == 0) cacheNames();
        if (ticks % 5 == 0 && invisibleAlerts.getValue()) scanInvisible();
        if (ticks % 20 == 0) pruneMessages();
        pollPending();
    };

    private final EventListener<PacketEvent> packets = e -> {
        if (e.getType() != PacketEvent.PacketEventType.RECEIVED) return;
        Object packet = e.getPacket();
        if (packet instanceof ClientboundSystemChatPacket chat) {
            String text = chat.content() == null ? "" : chat.content().getString();
            if (!text.isBlank()) messages.addLast(new Recent(text, System.currentTimeMillis()));
            return;
        }
        if (packet instanceof ClientboundPlayerInfoRemovePacket removal) {
            if (removal.profileIds().size() < 4) {
                for (UUID id : removal.profileIds()) schedule(id, 20);
            }
            return;
        }
        if (packet instanceof ClientboundPlayerInfoUpdatePacket update) {
            Set<ClientboundPlayerInfoUpdatePacket.Action> actions = update.actions();
            if (actions.contains(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER)) {
                for (ClientboundPlayerInfoUpdatePacket.Entry entry : update.entries()) {
                    remember(entry);
                    if (!entry.listed()) schedule(entry.profileId(), 20);
                }
            }
            if (actions.contains(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED)) {
                for (ClientboundPlayerInfoUpdatePacket.Entry entry : update.entries()) {
                    if (!entry.listed()) { remember(entry); schedule(entry.profileId(), 20); }
                }
            }
            if (actions.contains(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_GAME_MODE) && spectatorAlerts.getValue()) {
                for (ClientboundPlayerInfoUpdatePacket.Entry entry : update.entries()) {
                    if (entry.gameMode() != GameType.SPECTATOR) continue;
                    remember(entry);
                    String name = nameOf(entry.profileId());
                    if (tracked(entry.profileId(), name)) {
                        alert(entry.profileId(), name, "\u00A77vanished (spectator)");
                    }
                }
            }
        }
    };

    private final EventListener<WorldEvent> world = e -> reset();

    public AntiVanishModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    @Override protected void onEnable() { super.onEnable(); reset(); }
    @Override protected void onDisable() { super.onDisable(); reset(); }

    private void cacheNames() {
        ClientPacketListener connection = gameClient.getConnection();
        if (connection == null) return;
        if (names.size() > 4096) names.clear();
        for (var entry : connection.getOnlinePlayers()) {
            if (entry.getProfile() == null || entry.getProfile().id() == null || entry.getProfile().name() == null) continue;
            names.put(entry.getProfile().id(), entry.getProfile().name());
        }
    }

    private void scanInvisible() {
        ClientPacketListener connection = gameClient.getConnection();
        if (connection == null) return;
        for (Player player : gameClient.level.players()) {
            if (player == gameClient.player || player.isSpectator() || !player.isInvisible()) continue;
            if (gameClient.player.distanceTo(player) > range.getValue().floatValue()) continue;
            if (isListed(connection, player.getUUID())) continue;
            String name = names.get(player.getUUID());
            if (name == null) name = player.getName().getString();
            if (tracked(player.getUUID(), name)) {
                alert(player.getUUID(), name, "\u00A77is invisible nearby");
            }
        }
    }

    private void pollPending() {
        if (pending.isEmpty()) return;
        Iterator<Map.Entry<UUID, Integer>> iterator = pending.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = iterator.next();
            int left = entry.getValue() - 1;
            if (left <= 0) {
                iterator.remove();
                check(entry.getKey());
            } else {
                entry.setValue(left);
            }
        }
    }

    private void check(UUID uuid) {
        ClientPacketListener connection = gameClient.getConnection();
        if (connection == null || gameClient.player == null) return;
        String name = names.get(uuid);
        if (name == null || !tracked(uuid, name)) return;
        if (sawLeaveMessage(name)) return;

        PlayerInfo info = connection.getPlayerInfo(uuid);
        if (info != null) {
            if (!isListed(connection, uuid)) {
                alert(uuid, name, "\u00A77vanished (hidden from TAB)");
            }
            return;
        }

        Player player = gameClient.level == null ? null : gameClient.level.getPlayerByUUID(uuid);
        boolean nearby = player != null && !player.isRemoved()
            && gameClient.player.distanceTo(player) <= range.getValue().floatValue();
        alert(uuid, name, nearby ? "\u00A77vanished (off TAB, still nearby)" : "\u00A77vanished (silent TAB removal)");
    }

    private boolean isListed(ClientPacketListener connection, UUID uuid) {
        for (PlayerInfo info : List.copyOf(connection.getListedOnlinePlayers())) {
            if (info.getProfile() != null && uuid.equals(info.getProfile().id())) return true;
        }
        return false;
    }

    private boolean sawLeaveMessage(String name) {
        long now = System.currentTimeMillis();
        String needle = name.toLowerCase(Locale.ROOT);
        for (Recent message : messages) {
            if (now - message.at() > LEAVE_WINDOW_MS) continue;
            String text = message.text().toLowerCase(Locale.ROOT);
            if (text.contains(needle) && LEAVE_PATTERN.matcher(text).find()) return true;
        }
        return false;
    }

    private boolean tracked(UUID uuid, String name) {
        if (!staffOnly.getValue()) return true;
        return name != null && (StaffListModule.isStaffName(name) || StaffListModule.isTrackedStaff(uuid));
    }

    private void alert(UUID uuid, String name, String action) {
        long now = System.currentTimeMillis();
        Long last = cooldowns.get(uuid);
        if (last != null && now - last < ALERT_COOLDOWN_MS) return;
        cooldowns.put(uuid, now);
        String shown = name != null && !name.isBlank() ? name : "Unknown";
        GameAccessor.sendChatMessage("\u00A7c" + shown + " \u00A7f" + action);
        lastAlert = shown + " " + action.replaceAll("\u00A7[0-9a-fk-orA-FK-OR]", "");
        lastAlertAt = now;
    }

    private void schedule(UUID uuid, int delay) {
        if (uuid == null || gameClient.player == null || uuid.equals(gameClient.player.getUUID())) return;
        pending.put(uuid, delay);
    }

    private void remember(ClientboundPlayerInfoUpdatePacket.Entry entry) {
        if (entry.profile() == null || entry.profile().name() == null) return;
        names.put(entry.profileId(), entry.profile().name());
    }

    private String nameOf(UUID uuid) {
        String cached = names.get(uuid);
        if (cached != null) return cached;
        var info = gameClient.getConnection() == null ? null : gameClient.getConnection().getPlayerInfo(uuid);
        return info != null && info.getProfile() != null ? info.getProfile().name() : null;
    }

    private void pruneMessages() {
        long now = System.currentTimeMillis();
        while (!messages.isEmpty() && now - messages.peekFirst().at() > MESSAGE_TTL_MS) messages.removeFirst();
    }

    public static String latestAlert(long withinMillis) {
        return System.currentTimeMillis() - lastAlertAt <= withinMillis && !lastAlert.isBlank() ? lastAlert : null;
    }

    private void reset() {
        names.clear();
        pending.clear();
        cooldowns.clear();
        messages.clear();
        ticks = 0;
    }

    private record Recent(String text, long at) {}
}
