// Stand-in for Minecraft's GuiRenderer (not served by any registry): plain state only, no game logic.
package net.minecraft.client.gui.render;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Draws the collected GUI of one frame; the stand-in only counts frames and clears the collection. */
public class GuiRenderer {
    private final GuiGraphicsExtractor graphics;
    private int framesRendered;

    public GuiRenderer(GuiGraphicsExtractor graphics) {
        this.graphics = graphics;
    }

    public void render() {
        this.framesRendered++;
        this.graphics.clear();
    }

    public int getFramesRendered() {
        return this.framesRendered;
    }
}
