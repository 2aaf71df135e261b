// Stand-in for Fabric's API HudElementRegistry (not served by any registry): plain state only, no loader logic.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** Keeps the HUD elements in drawing order; the host calls renderAll each frame. */
public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    public static void addLast(Identifier id, HudElement element) {
        ELEMENTS.put(id, element);
    }

    public static Map<Identifier, HudElement> getElements() {
        return Collections.unmodifiableMap(ELEMENTS);
    }

    public static void renderAll(GuiGraphicsExtractor context, DeltaTracker tickCounter) {
        for (HudElement element : ELEMENTS.values()) {
            element.render(context, tickCounter);
        }
    }
}
