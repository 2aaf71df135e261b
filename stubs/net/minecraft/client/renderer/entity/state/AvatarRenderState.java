// Stand-in for Minecraft's AvatarRenderState (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.entity.state;

/** A player-shaped entity in one frame. */
public class AvatarRenderState extends HumanoidRenderState {
    public int id;
    public String name = "";
}
