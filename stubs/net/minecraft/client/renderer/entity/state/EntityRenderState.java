// Stand-in for Minecraft's EntityRenderState (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;

/** What one entity looks like in one frame. */
public class EntityRenderState {
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public float eyeHeight;
    public boolean isInvisible;
    public Component nameTag;
    public float shadowStrength = 1.0F;
}
