// Stand-in for Minecraft's Attributes (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The attributes with their default values, each registered as "minecraft:&lt;name&gt;". */
public final class Attributes {
    public static final Holder<Attribute> ARMOR = register("armor", 0.0);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = register("armor_toughness", 0.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 1.0);
    public static final Holder<Attribute> ATTACK_SPEED = register("attack_speed", 4.0);
    public static final Holder<Attribute> ATTACK_KNOCKBACK = register("attack_knockback", 0.0);
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.1);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register("knockback_resistance", 0.0);
    public static final Holder<Attribute> GRAVITY = register("gravity", 0.08);
    public static final Holder<Attribute> STEP_HEIGHT = register("step_height", 0.6);
    public static final Holder<Attribute> JUMP_STRENGTH = register("jump_strength", 0.42);
    public static final Holder<Attribute> SCALE = register("scale", 1.0);
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = register("entity_interaction_range", 3.0);
    public static final Holder<Attribute> BLOCK_INTERACTION_RANGE = register("block_interaction_range", 4.5);
    public static final Holder<Attribute> LUCK = register("luck", 0.0);

    private Attributes() {
    }

    /**
     * Minecraft registers each attribute as a ranged attribute, with a minimum and a maximum that
     * values are clamped to; this stub keeps only the name and the default, so nothing bounds a
     * value.
     */
    private static Holder<Attribute> register(String name, double defaultValue) {
        return BuiltInRegistries.ATTRIBUTE.register(Identifier.fromNamespaceAndPath("minecraft", name), new Attribute("attribute.name." + name, defaultValue));
    }
}
