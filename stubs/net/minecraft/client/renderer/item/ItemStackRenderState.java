// Stand-in for Minecraft's ItemStackRenderState (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.item;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Which item is drawn, and how, in one frame. */
public class ItemStackRenderState {
    public ItemStack item = ItemStack.EMPTY;
    public ItemDisplayContext displayContext = ItemDisplayContext.NONE;

    public void clear() {
        this.item = ItemStack.EMPTY;
        this.displayContext = ItemDisplayContext.NONE;
    }

    public boolean isEmpty() {
        return this.item.isEmpty();
    }
}
