// Stand-in for Minecraft's Tool (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item.component;

import java.util.List;

/** A tool's mining speed; the rules per block are kept only as names. */
public record Tool(List<String> rules, float defaultMiningSpeed, int damagePerBlock) {
}
