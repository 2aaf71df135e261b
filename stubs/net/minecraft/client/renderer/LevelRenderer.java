// Stand-in for Minecraft's LevelRenderer (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Options;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.multiplayer.ClientLevel;

/** Draws the level; the stand-in only counts how often its compiled chunk geometry was thrown away. */
public class LevelRenderer {
    private int geometryInvalidations;

    public void invalidateCompiledGeometry(ClientLevel level, Options options, Camera camera, BlockColors blockColors) {
        this.geometryInvalidations++;
    }

    public int getGeometryInvalidations() {
        return this.geometryInvalidations;
    }
}
