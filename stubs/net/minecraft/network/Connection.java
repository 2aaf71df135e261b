// Stand-in for Minecraft's Connection (not served by any registry): plain state only, no game logic.
package net.minecraft.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.protocol.Packet;

/** No channel: every packet handed to send is kept, in order, for whoever inspects the traffic. */
public class Connection {
    private final List<Packet<?>> sentPackets = new CopyOnWriteArrayList<>();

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
