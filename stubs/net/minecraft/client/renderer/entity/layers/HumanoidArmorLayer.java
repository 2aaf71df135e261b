// Stand-in for Minecraft's HumanoidArmorLayer (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.item.ItemStack;

/** The armour a humanoid wears; the stand-in logs it as "[host] armour drawn at x, y, z: [items]". */
public class HumanoidArmorLayer<S extends HumanoidRenderState, M extends EntityModel<? super S>> extends RenderLayer<S, M> {
    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight, S state, float yRot, float xRot) {
        List<ItemStack> worn = Stream.of(state.headEquipment, state.chestEquipment, state.legsEquipment, state.feetEquipment).filter(stack -> !stack.isEmpty()).toList();
        if (!worn.isEmpty()) {
            System.out.println("[host] armour drawn at " + state.x + ", " + state.y + ", " + state.z + ": " + worn);
        }
    }
}
