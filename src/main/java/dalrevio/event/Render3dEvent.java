package dalrevio.event;

import dalrevio.render.WorldRenderer;

import com.mojang.blaze3d.vertex.PoseStack;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Only getters, so the renderer and pose stack are fixed per event.
 */
@Getter
@AllArgsConstructor
public class Render3dEvent implements Event {

    private final WorldRenderer render3d;
    private final PoseStack matrices;
}
