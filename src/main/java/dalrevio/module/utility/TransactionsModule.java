package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.PacketEvent;

import eu.syrino.api.module.data.Category;
import eu.syrino.misc.misc.GameAccessor;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundPingPacket;

@ModuleDescriptor(name = "Transactions", category = Category.UTILITY, subcategory = "PLAYER")
public class TransactionsModule extends dalrevio.Module {
    private final EventListener<PacketEvent> pingListener = event -> {
        Packet packet;
        if ((packet = event.getPacket()) instanceof ClientboundPingPacket) {
            ClientboundPingPacket ping = (ClientboundPingPacket) packet;

            int id = ping.getId();
            GameAccessor.sendChatMessage("Received transaction (ID: " + id + ")");
        }
    };

    public TransactionsModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }
}
