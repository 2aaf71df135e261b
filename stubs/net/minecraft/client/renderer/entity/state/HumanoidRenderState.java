// Stand-in for Minecraft's HumanoidRenderState (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

/** A humanoid in one frame, with the armour it wears. */
public class HumanoidRenderState extends LivingEntityRenderState {
    public ItemStack headEquipment = ItemStack.EMPTY;
    public ItemStack chestEquipment = ItemStack.EMPTY;
    public ItemStack legsEquipment = ItemStack.EMPTY;
    public ItemStack feetEquipment = ItemStack.EMPTY;
}
