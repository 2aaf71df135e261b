// Stand-in for Minecraft's ItemAttributeModifiers (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** The attribute changes an item gives while worn or held. */
public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    /** One attribute change and the slot it applies in. */
    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlot slot) {
    }
}
