// Stand-in for Minecraft's GuiItemAtlas (not served by any registry): plain state only, no game logic.
package net.minecraft.client.gui.render;

import com.mojang.blaze3d.opengl.GlTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;

/** Hands out square slots of one texture to item render states, row by row. */
public class GuiItemAtlas implements AutoCloseable {
    private final FeatureRenderDispatcher featureRenderDispatcher;
    private final int textureSize;
    private final int slotSize;
    private final GpuTextureView textureView;
    private final Map<TrackingItemStackRenderState, SlotView> slots = new IdentityHashMap<>();

    public GuiItemAtlas(FeatureRenderDispatcher featureRenderDispatcher, int textureSize, int slotSize) {
        this.featureRenderDispatcher = featureRenderDispatcher;
        this.textureSize = textureSize;
        this.slotSize = slotSize;
        this.textureView = new GpuTextureView(new GlTexture("gui item atlas", textureSize, textureSize, 0));
    }

    /** The slot of this render state; null when the texture has no free slot left. */
    public SlotView getOrUpdate(TrackingItemStackRenderState renderState) {
        SlotView view = this.slots.get(renderState);
        if (view != null) {
            return view;
        }
        int perRow = this.textureSize / this.slotSize;
        int index = this.slots.size();
        if (index >= perRow * perRow) {
            return null;
        }
        float size = (float) this.slotSize / this.textureSize;
        float u0 = (index % perRow) * size;
        float v0 = 1.0F - (index / perRow) * size;
        view = new SlotView(this.textureView, u0, u0 + size, v0, v0 - size);
        this.slots.put(renderState, view);
        return view;
    }

    @Override
    public void close() {
        this.slots.clear();
    }

    public record SlotView(GpuTextureView textureView, float u0, float u1, float v0, float v1) {
    }
}
