// Stand-in for Minecraft's GuiGraphicsExtractor (not served by any registry): plain state only, no game logic.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/** Collects what a screen or HUD element asks to draw in one frame, for the host to draw. */
public class GuiGraphicsExtractor {
    private final List<Object> commands = new ArrayList<>();

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        this.commands.add(new Fill(minX, minY, maxX, maxY, color));
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        this.commands.add(new Blit(pipeline, texture, x, y, u, v, width, height, textureWidth, textureHeight));
    }

    public void item(ItemStack stack, int x, int y) {
        this.commands.add(new Item(stack, x, y));
    }

    public List<Object> getCommands() {
        return Collections.unmodifiableList(this.commands);
    }

    public void clear() {
        this.commands.clear();
    }

    public record Fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public record Blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
    }

    public record Item(ItemStack stack, int x, int y) {
    }
}
