// Stand-in for Minecraft's ClientGamePacketListener (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.common.ClientCommonPacketListener;

/**
 * Every handler here has an empty default body, so a listener that does not override one silently
 * drops that packet; in Minecraft these methods are abstract and must be implemented.
 */
public interface ClientGamePacketListener extends ClientCommonPacketListener {
    default void handleAddEntity(ClientboundAddEntityPacket packet) {
    }

    default void handleDamageEvent(ClientboundDamageEventPacket packet) {
    }

    default void handleEntityEvent(ClientboundEntityEventPacket packet) {
    }

    default void handleExplosion(ClientboundExplodePacket packet) {
    }

    default void handlePlayerInfoRemove(ClientboundPlayerInfoRemovePacket packet) {
    }

    default void handlePlayerInfoUpdate(ClientboundPlayerInfoUpdatePacket packet) {
    }

    default void handleMovePlayer(ClientboundPlayerPositionPacket packet) {
    }

    default void handleSetEntityMotion(ClientboundSetEntityMotionPacket packet) {
    }

    default void handleSetHealth(ClientboundSetHealthPacket packet) {
    }

    default void setTitleText(ClientboundSetTitleTextPacket packet) {
    }

    default void handleSoundEvent(ClientboundSoundPacket packet) {
    }

    default void handleSystemChat(ClientboundSystemChatPacket packet) {
    }
}
