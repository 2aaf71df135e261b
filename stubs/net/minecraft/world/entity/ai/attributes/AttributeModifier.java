// Stand-in for Minecraft's AttributeModifier (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

/** A change to an attribute. */
public record AttributeModifier(Identifier id, double amount, Operation operation) {
    /** How the amount is applied. */
    public enum Operation {
        ADD_VALUE,
        ADD_MULTIPLIED_BASE,
        ADD_MULTIPLIED_TOTAL
    }
}
