// Stand-in for Fabric's API HudElement (not served by any registry): plain state only, no loader logic.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

@FunctionalInterface
public interface HudElement {
    void render(GuiGraphicsExtractor context, DeltaTracker tickCounter);
}
