/*
 * Each tick, while the attack key is down on a non-air block, selects the hotbar slot whose item
 * breaks that block fastest. The earlier selection comes back once 300 ms pass without such a
 * swap. savedSlots collects the slot held at each swapping tick, and the restore uses only its
 * first entry before clearing the list. getTool is static and reads the client's player and level
 * directly.
 */
package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;

import eu.syrino.api.module.data.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

@ModuleDescriptor(
        name = "Auto Tool",
        category = Category.UTILITY,
        subcategory = "PLAYER"
)
public class AutoToolModule extends dalrevio.Module {
    private boolean toolSwapped;
    /**
     * Refreshed on every swapping tick, so the 300 ms delay counts from the last swap, not the
     * first.
     */
    private long swapTime;
    /**
     * Grows by one entry each tick the attack key stays down; entries after the first are the tool
     * slot itself, so only index 0 holds the slot selected before the swaps began.
     */
    private final List<Integer> savedSlots = new ArrayList<>();

    public AutoToolModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private final EventListener<TickEvent> tickListener = event -> {
        final HitResult hitResult = gameClient.hitResult;

        int toolSlot = -1;
        if(hitResult instanceof BlockHitResult blockHit) {
            final BlockPos pos = blockHit.getBlockPos();
            if(!gameClient.level.getBlockState(pos).isAir()) {
                toolSlot = getTool(pos);
            }
        }
        // Releasing the key or looking away from a block makes toolSlot or the key check fail,
        // which is what lets the restore branch run.
        if(toolSlot != -1 && gameClient.options.keyAttack.isDown()) {
            savedSlots.add(gameClient.player.getInventory().getSelectedSlot());
            gameClient.player.getInventory().setSelectedSlot(toolSlot);
            toolSwapped = true;
            swapTime = System.currentTimeMillis();
        } else if(toolSwapped && !savedSlots.isEmpty() && System.currentTimeMillis() >= swapTime + 300L) {
            // Restore the slot that was selected before the first swap
            gameClient.player.getInventory().setSelectedSlot(savedSlots.get(0));
            savedSlots.clear();
            toolSwapped = false;
        }
    };

    /**
     * Returns -1 when the target is air or when no hotbar item mines the block faster than speed
     * 1.
     */
    public static int getTool(final BlockPos pos) {
        int bestSlot = -1;
        // Starting at 1 means an item must beat bare-hand speed to be chosen.
        float bestSpeed = 1;

        for (int i1 = 0; i1 < 9; ++i1) {
            final ItemStack stack = gameClient.player.getInventory().getItem(i1);
            if (stack != ItemStack.EMPTY) {
                float destroySpeed = stack.getDestroySpeed(gameClient.level.getBlockState(pos));
                // Items no faster than a hand are skipped before any enchantment lookup.
                if (destroySpeed <= 1.0f) continue;

                Set<Holder<Enchantment>> enchantments = stack.getEnchantments().keySet();
                Holder<Enchantment> efficiency = enchantments.stream()
                        .filter(holder -> holder.unwrapKey().get() == Enchantments.EFFICIENCY).findFirst().orElse(null);

                float efficiencyLevel = 0.0f;
                if (efficiency != null) {
                    efficiencyLevel = EnchantmentHelper.getItemEnchantmentLevel(efficiency, stack);
                }
                // Efficiency adds level squared plus one: a base speed of 8 with Efficiency III
                // becomes 8 + 9 + 1 = 18.
                destroySpeed += destroySpeed > 1f ? efficiencyLevel * efficiencyLevel + 1 : 0;
                if (gameClient.level.getBlockState(pos).getBlock() instanceof AirBlock) return -1;
                // For an ender chest only items with Silk Touch qualify, so an unenchanted pickaxe
                // is never chosen for it.
                if (gameClient.level.getBlockState(pos).getBlock() instanceof EnderChestBlock) {

                    Holder<Enchantment> silkTouch = enchantments.stream()
                            .filter(holder -> holder.unwrapKey().get() == Enchantments.SILK_TOUCH).findFirst().orElse(null);

                    float silkTouchLevel = 0.0f;
                    if (silkTouch != null) {
                        silkTouchLevel = EnchantmentHelper.getItemEnchantmentLevel(silkTouch, stack);
                    }

                    if (silkTouchLevel > 0.0f) {
                        if (destroySpeed > bestSpeed) {
                            bestSpeed = destroySpeed;
                            bestSlot = i1;
                        }
                    }
                } else {
                    // The strict comparison keeps the lower slot when two items tie on speed.
                    if (destroySpeed > bestSpeed) {
                        bestSpeed = destroySpeed;
                        bestSlot = i1;
                    }
                }
            }
        }

        return bestSlot;
    }
}
