package dalrevio.event;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;

/**
 * Event called when the server adds an entity; cancelling it drops the packet.
 */
@Getter
@RequiredArgsConstructor
public class EntityStatusPacketEvent implements Event {
    private final ClientboundAddEntityPacket packet;
    @Setter
    private boolean cancelled;
}
