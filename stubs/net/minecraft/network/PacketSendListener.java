// Stand-in for Minecraft's PacketSendListener (not served by any registry): plain state only, no game logic.
package net.minecraft.network;

public interface PacketSendListener {
    void onSuccess();
}
