// Stand-in for Minecraft's SubmitNodeCollector (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer;

/** Takes the draw submissions of one frame; the stand-in draws none. */
public interface SubmitNodeCollector {
}
