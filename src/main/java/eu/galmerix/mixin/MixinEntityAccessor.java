package eu.galmerix.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes Entity.maybeBackOffFromEdge and Entity.stuckSpeedMultiplier.
 */
@Mixin(Entity.class)
public interface MixinEntityAccessor {
    @Invoker("maybeBackOffFromEdge")
    Vec3 ventura$backOffFromEdge(Vec3 movement, MoverType movementType);

    @Accessor("stuckSpeedMultiplier")
    Vec3 ventura$getStuckSpeedMultiplier();
}
