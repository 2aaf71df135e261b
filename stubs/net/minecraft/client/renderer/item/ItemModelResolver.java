// Stand-in for Minecraft's ItemModelResolver (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Fills render states from item stacks. */
public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext, Level level,
            LivingEntity owner, int seed) {
        state.clear();
        state.item = stack;
        state.displayContext = displayContext;
        if (state instanceof TrackingItemStackRenderState tracking) {
            tracking.setModelIdentity(stack.getItem());
        }
    }
}
