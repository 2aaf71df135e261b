// Stand-in for Minecraft's ItemCooldowns (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Cooldowns per item kind, counted in ticks. */
public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(ItemStack stack) {
        return getCooldownPercent(stack, 0.0F) > 0.0F;
    }

    /** The share of the cooldown still left, from 1 just after it started to 0 when over. */
    public float getCooldownPercent(ItemStack stack, float partialTick) {
        int[] cooldown = cooldowns.get(stack.getItem());
        if (cooldown == null) {
            return 0.0F;
        }
        float total = cooldown[1] - cooldown[0];
        float left = cooldown[1] - (tickCount + partialTick);
        return Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void addCooldown(ItemStack stack, int ticks) {
        cooldowns.put(stack.getItem(), new int[]{tickCount, tickCount + ticks});
    }

    public void removeCooldown(ItemStack stack) {
        cooldowns.remove(stack.getItem());
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(cooldown -> cooldown[1] <= tickCount);
    }
}
