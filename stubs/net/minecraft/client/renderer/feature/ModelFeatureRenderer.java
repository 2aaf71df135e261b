// Stand-in for Minecraft's ModelFeatureRenderer (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.PoseStack;

public class ModelFeatureRenderer {
    /** How far a block is broken (0 to 9) and where the camera saw it. */
    public record CrumblingOverlay(int progress, PoseStack.Pose cameraPose) {
    }
}
