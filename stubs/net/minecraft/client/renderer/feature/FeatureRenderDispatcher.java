// Stand-in for Minecraft's FeatureRenderDispatcher (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.feature;

/** Draws the submitted features of a frame; the stand-in draws none. */
public class FeatureRenderDispatcher {
    private final ModelFeatureRenderer modelFeatureRenderer = new ModelFeatureRenderer();

    public ModelFeatureRenderer getModelFeatureRenderer() {
        return this.modelFeatureRenderer;
    }
}
