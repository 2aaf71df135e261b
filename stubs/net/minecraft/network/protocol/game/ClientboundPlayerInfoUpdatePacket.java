// Stand-in for Minecraft's ClientboundPlayerInfoUpdatePacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.game;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.PacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.GameType;

public class ClientboundPlayerInfoUpdatePacket implements Packet<ClientGamePacketListener> {
    private final EnumSet<Action> actions;
    private final List<Entry> entries;

    public ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, List<Entry> entries) {
        this.actions = actions;
        this.entries = entries;
    }

    public EnumSet<Action> actions() {
        return this.actions;
    }

    public List<Entry> entries() {
        return this.entries;
    }

    /** The entries of players this packet adds to the list; none when it only updates known ones. */
    public List<Entry> newEntries() {
        return this.actions.contains(Action.ADD_PLAYER) ? this.entries : List.of();
    }

    @Override
    public void handle(PacketListener listener) {
        if (listener instanceof ClientGamePacketListener client) {
            client.handlePlayerInfoUpdate(this);
        }
    }

    public enum Action {
        ADD_PLAYER,
        INITIALIZE_CHAT,
        UPDATE_GAME_MODE,
        UPDATE_LISTED,
        UPDATE_LATENCY,
        UPDATE_DISPLAY_NAME,
        UPDATE_LIST_ORDER,
        UPDATE_HAT
    }

    public record Entry(UUID profileId, GameProfile profile, boolean listed, int latency, GameType gameMode, Component displayName) {
    }
}
