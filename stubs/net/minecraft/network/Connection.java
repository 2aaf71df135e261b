// Stand-in for Minecraft's Connection (not served by any registry): plain state only, no game logic.
package net.minecraft.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.protocol.Packet;

/**
 * No channel: every packet handed to send is kept, in order, for whoever inspects the traffic; packets
 * read from the server go to the listener.
 */
public class Connection {
    private final List<Packet<?>> sentPackets = new CopyOnWriteArrayList<>();
    private PacketListener packetListener;

    public void setListener(PacketListener packetListener) {
        this.packetListener = packetListener;
    }

    /** A packet read from the server: the listener handles it. */
    public void channelRead0(Packet<?> packet) {
        packet.handle(this.packetListener);
    }

    public void send(Packet<?> packet) {
        this.send(packet, null);
    }

    public void send(Packet<?> packet, PacketSendListener listener) {
        this.sentPackets.add(packet);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public List<Packet<?>> getSentPackets() {
        return this.sentPackets;
    }
}
