package dalrevio.event;

import dalrevio.network.NetworkPacketQueueService;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import net.minecraft.network.protocol.Packet;

/**
 * Event asking listeners what to do with a packet the queue service holds.
 */
@Getter
@AllArgsConstructor
public class PacketActionEvent implements Event {
    private final Packet<?> packet;
    private final NetworkPacketQueueService.TransferType type;
    @Setter
    private NetworkPacketQueueService.PacketActionEventAction action;
}
