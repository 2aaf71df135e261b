// Stand-in for Minecraft's SignRenderer (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/** Draws a sign's text; the stand-in logs it as "[host] sign text drawn at BlockPos{...}: text". */
public class SignRenderer {
    public void renderSignText(BlockPos pos, Component text) {
        System.out.println("[host] sign text drawn at " + pos + ": " + text.getString());
    }
}
