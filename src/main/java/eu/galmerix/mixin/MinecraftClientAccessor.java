/*
 * Mixin accessor exposing Minecraft's private startAttack and startUseItem; callers cast the
 * Minecraft instance to this interface to call them.
 */
package eu.galmerix.mixin;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Minecraft.class)
public interface MinecraftClientAccessor {
    @Invoker("startAttack")
    boolean ventura$startAttack();

    @Invoker("startUseItem")
    void ventura$startUseItem();
}
