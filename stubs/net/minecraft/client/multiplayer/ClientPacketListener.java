// Stand-in for Minecraft's ClientPacketListener (not served by any registry): plain state only, no game logic.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.world.entity.Entity;

/** The client side of a server session: sends packets through the connection and keeps the tab list. */
public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final Connection connection;
    private final ServerData serverData;
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();
    private final Set<PlayerInfo> listedPlayers = new LinkedHashSet<>();

    public ClientPacketListener(Minecraft minecraft, Connection connection, ServerData serverData) {
        this.minecraft = minecraft;
        this.connection = connection;
        connection.setListener(this);
        this.serverData = serverData;
    }

    public Connection getConnection() {
        return this.connection;
    }

    public ServerData getServerData() {
        return this.serverData;
    }

    public void send(Packet<?> packet) {
        this.connection.send(packet);
    }

    public void sendChat(String message) {
        this.send(new ServerboundChatPacket(message));
    }

    public void sendCommand(String command) {
        this.send(new ServerboundChatCommandPacket(command));
    }

    /** The stand-in makes no entities from packets; the host adds them to the level itself. */
    @Override
    public void handleAddEntity(ClientboundAddEntityPacket packet) {
    }

    /** A server chat line: shown above the hotbar when it is an overlay, else added to the chat. */
    @Override
    public void handleSystemChat(ClientboundSystemChatPacket packet) {
        if (packet.overlay()) {
            this.minecraft.gui.hud.setOverlayMessage(packet.content());
        } else {
            this.minecraft.gui.hud.getChat().addMessage(packet.content());
        }
    }

    /** The server's motion for an entity: it moves that way from now on. */
    @Override
    public void handleSetEntityMotion(ClientboundSetEntityMotionPacket packet) {
        Entity entity = this.minecraft.level == null ? null : this.minecraft.level.getEntity(packet.id());
        if (entity != null) {
            entity.setDeltaMovement(packet.movement());
        }
    }

    @Override
    public void handleSetHealth(ClientboundSetHealthPacket packet) {
        if (this.minecraft.player != null) {
            this.minecraft.player.setHealth(packet.getHealth());
        }
    }

    /** A sound the server plays: it goes to the sound manager. */
    @Override
    public void handleSoundEvent(ClientboundSoundPacket packet) {
        this.minecraft.getSoundManager().play(new SimpleSoundInstance(packet.getSound().value()));
    }

    /** The server took these players off the tab list. */
    @Override
    public void handlePlayerInfoRemove(ClientboundPlayerInfoRemovePacket packet) {
        packet.profileIds().forEach(this::removePlayerInfo);
    }

    public void addPlayerInfo(PlayerInfo info, boolean listed) {
        this.playerInfoMap.put(info.getProfile().id(), info);
        if (listed) {
            this.listedPlayers.add(info);
        }
    }

    public void removePlayerInfo(UUID profileId) {
        PlayerInfo info = this.playerInfoMap.remove(profileId);
        if (info != null) {
            this.listedPlayers.remove(info);
        }
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return Collections.unmodifiableCollection(this.playerInfoMap.values());
    }

    public Collection<PlayerInfo> getListedOnlinePlayers() {
        return Collections.unmodifiableSet(this.listedPlayers);
    }

    public Collection<UUID> getOnlinePlayerIds() {
        return Collections.unmodifiableSet(this.playerInfoMap.keySet());
    }

    public PlayerInfo getPlayerInfo(UUID profileId) {
        return this.playerInfoMap.get(profileId);
    }

    public PlayerInfo getPlayerInfo(String name) {
        for (PlayerInfo info : this.playerInfoMap.values()) {
            if (info.getProfile().name().equals(name)) {
                return info;
            }
        }
        return null;
    }
}
