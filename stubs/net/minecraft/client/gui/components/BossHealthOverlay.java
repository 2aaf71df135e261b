// Stand-in for Minecraft's BossHealthOverlay (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** The boss bars the server sent, drawn at the top of the HUD (the stand-in logs each as "[host] boss bar drawn: name"). */
public class BossHealthOverlay {
    private final List<Component> events = new ArrayList<>();

    public void add(Component name) {
        this.events.add(name);
    }

    public void render(GuiGraphicsExtractor graphics) {
        this.events.forEach(name -> System.out.println("[host] boss bar drawn: " + name.getString()));
    }
}
