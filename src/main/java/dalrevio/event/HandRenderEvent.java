package dalrevio.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.InteractionHand;

/**
 * Event called before a held item is drawn in first person, with the pose stack to transform.
 */
@Getter
@AllArgsConstructor
public class HandRenderEvent implements Event {
    private final InteractionHand hand;
    private final PoseStack stack;
}
