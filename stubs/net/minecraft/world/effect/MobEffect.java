// Stand-in for Minecraft's MobEffect (not served by any registry): plain state only, no game logic.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** A kind of status effect with its category and colour; {@link MobEffects} registers each. */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }

    public boolean isBeneficial() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    public boolean isInstantenous() {
        return false;
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(this);
        return id == null ? "effect.unregistered" : "effect." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDisplayName() {
        Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(this);
        return Component.literal(id == null ? "Effect" : Item.readableName(id.getPath()));
    }

    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(this);
        return id == null ? "unregistered_effect" : id.toString();
    }
}
