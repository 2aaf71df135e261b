package dalrevio.event;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import net.minecraft.network.protocol.Packet;

@Getter
@Setter
@AllArgsConstructor
public class PacketEvent implements Event {

    /**
     * Has a setter, so listeners may replace the packet, unlike the type.
     */
    private Packet<?> packet;
    private final PacketEventType type;
    private boolean cancelled;

    public enum PacketEventType {
        SENT,
        RECEIVED;
    }
}
