// Stand-in for Minecraft's LevelRenderState (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.state.level;

/** The level as drawn in one frame. */
public class LevelRenderState {
    public CameraRenderState cameraRenderState = new CameraRenderState();
    public long gameTime;
}
