// Stand-in for Minecraft's GameRenderState (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.state;

import net.minecraft.client.renderer.state.level.LevelRenderState;

/** Everything drawn in one frame. */
public class GameRenderState {
    public final LevelRenderState levelRenderState = new LevelRenderState();
}
