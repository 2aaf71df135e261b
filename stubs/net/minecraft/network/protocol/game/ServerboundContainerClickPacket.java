// Stand-in for Minecraft's ServerboundContainerClickPacket (not served by any registry): plain state only, no game logic.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.ContainerInput;

public record ServerboundContainerClickPacket(int containerId, int stateId, int slotNum, int buttonNum, ContainerInput containerInput) implements Packet<ServerGamePacketListener> {
}
