package eu.galmerix.mixin;

import dalrevio.combat.AttackPacketAccessor;

import net.minecraft.network.protocol.game.ServerboundAttackPacket;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ServerboundAttackPacket.class)
public abstract class MixinPlayerInteractEntityC2SPacket implements AttackPacketAccessor {

    @Override
    public boolean isAttackPacket() {
        return true;
    }

    @Override
    public int getTargetEntityId() {
        return ((ServerboundAttackPacket) (Object) this).entityId();
    }
}
