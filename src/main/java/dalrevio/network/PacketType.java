package dalrevio.network;

import lombok.Getter;

import net.minecraft.network.protocol.common.ClientboundDisconnectPacket;
import net.minecraft.network.protocol.common.ClientboundPingPacket;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;

/**
 * Packets the server sends that the client handles, the counterpart of ClientPacketType.
 */
public enum PacketType {
    DisconnectS2CPacket(ClientboundDisconnectPacket.class),
    PingS2CPacket(ClientboundPingPacket.class),
    AddEntityS2CPacket(ClientboundAddEntityPacket.class),
    DamageEventS2CPacket(ClientboundDamageEventPacket.class),
    EntityEventS2CPacket(ClientboundEntityEventPacket.class),
    ExplodeS2CPacket(ClientboundExplodePacket.class),
    PlayerInfoRemoveS2CPacket(ClientboundPlayerInfoRemovePacket.class),
    PlayerInfoUpdateS2CPacket(ClientboundPlayerInfoUpdatePacket.class),
    PlayerPositionS2CPacket(ClientboundPlayerPositionPacket.class),
    SetEntityMotionS2CPacket(ClientboundSetEntityMotionPacket.class),
    SetHealthS2CPacket(ClientboundSetHealthPacket.class),
    SetTitleTextS2CPacket(ClientboundSetTitleTextPacket.class),
    SoundS2CPacket(ClientboundSoundPacket.class),
    SystemChatS2CPacket(ClientboundSystemChatPacket.class);

    @Getter
    private final Class<?> packetClass;

    PacketType(Class<?> packetClass) {
        this.packetClass = packetClass;
    }
}
