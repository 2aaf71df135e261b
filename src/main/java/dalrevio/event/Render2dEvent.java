package dalrevio.event;

import dalrevio.render.Renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Getters only, so listeners draw through these but cannot replace them.
 */
@Getter
@AllArgsConstructor
public class Render2dEvent implements Event {

    private final Renderer renderer;
    private final PoseStack stack;
}
