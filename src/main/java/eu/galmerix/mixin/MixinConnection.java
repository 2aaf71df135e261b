package eu.galmerix.mixin;

import dalrevio.event.PacketEvent;
import dalrevio.service.EventBus;

import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Emits a PacketEvent for every packet the game sends and every packet read
 * from the server; a cancelled packet is neither sent nor handled, a replaced
 * one goes in its place. Packets sent through send(packet, listener), as the
 * packet queue releases them, pass without an event.
 */
@Mixin(Connection.class)
public class MixinConnection {

    @Shadow
    private PacketListener packetListener;

    @Inject(method = "send(Lnet/minecraft/network/protocol/Packet;)V", at = @At("HEAD"), cancellable = true)
    private void ventura$onSendPacket(Packet<?> packet, CallbackInfo ci) {
        EventBus bus = EventBus.getInstance();
        if (bus == null) return;

        PacketEvent event = new PacketEvent(packet, PacketEvent.PacketEventType.SENT, false);
        bus.emit(event);

        if (event.isCancelled()) {
            ci.cancel();
        } else if (event.getPacket() != packet) {
            ((Connection) (Object) this).send(event.getPacket(), null);
            ci.cancel();
        }
    }

    @Inject(method = "channelRead0", at = @At("HEAD"), cancellable = true)
    private void ventura$onReceivePacket(Packet<?> packet, CallbackInfo ci) {
        EventBus bus = EventBus.getInstance();
        if (bus == null) return;

        PacketEvent event = new PacketEvent(packet, PacketEvent.PacketEventType.RECEIVED, false);
        bus.emit(event);

        if (event.isCancelled()) {
            ci.cancel();
        } else if (event.getPacket() != packet) {
            event.getPacket().handle(this.packetListener);
            ci.cancel();
        }
    }
}
