// Stand-in for Minecraft's EntityRenderDispatcher (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;

public class EntityRenderDispatcher {
    public Camera camera;

    public EntityRenderDispatcher(Camera camera) {
        this.camera = camera;
    }
}
