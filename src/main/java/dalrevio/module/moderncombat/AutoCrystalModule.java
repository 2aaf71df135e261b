package dalrevio.module.moderncombat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.event.UseItemCooldownEvent;
import dalrevio.inventory.InventorySlot;
import dalrevio.service.InventoryManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.world.WorldUtils;

import eu.syrino.api.module.data.Category;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

@ModuleDescriptor(name = "Auto Crystal", category = Category.MODERN_COMBAT, subcategory = "CRYSTAL")
public class AutoCrystalModule extends dalrevio.Module {

    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final NumberSetting placingDelay = new NumberSetting("Placing delay", 0, 0, 100, 1, generic).setUnit("ticks");
    private static final NumberSetting breakingDelay = new NumberSetting("Breaking delay", 0, 0, 100, 1, generic).setUnit("ticks");
    private static final BooleanSetting autoSelect = new BooleanSetting("Auto Select", true, generic);
    private static final EnumSetting<AutoCrystalSwitchToBeforeBreak> switchToBeforeBreak = new EnumSetting<>("Switch to before break", false, generic, AutoCrystalSwitchToBeforeBreak.NONE);
    private static final BooleanSetting placeObsidian = new BooleanSetting("Place Obsidian", true, generic);
    private static final BooleanSetting onlyWhileHolding = new BooleanSetting("Only While Holding", true, generic);

    private int placeTicks;
    private int breakTicks;
    private int swapCooldown;
    public boolean active;

    public AutoCrystalModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    private final EventListener<TickEvent> tickListener = event -> {
        if (onlyWhileHolding.getValue() && !gameClient.options.keyUse.isDown()) return;
        if (gameClient.gui.screen() != null) return;

        if (placeObsidian.getValue()) {
            if (gameClient.hitResult instanceof BlockHitResult hu && gameClient.level.getBlockState(hu.getBlockPos()).getBlock() != Blocks.AIR && gameClient.level.getBlockState(hu.getBlockPos()).getBlock() != Blocks.OBSIDIAN && gameClient.level.getBlockState(hu.getBlockPos()).getBlock() != Blocks.BEDROCK) {
                this.findOrMoveItem(Items.OBSIDIAN).ifPresent(slot -> {
                    slot.select();
                    InteractionResult result = gameClient.gameMode.useItemOn(gameClient.player, InteractionHand.MAIN_HAND, hu);
                    if (result.consumesAction()) {
                        gameClient.player.swing(InteractionHand.MAIN_HAND);
                    }
                    slot.restore();
                });
            }
        }

        tickCooldowns();

        if (gameClient.player.isUsingItem()) return;

        if (autoSelect.getValue()) selectCrystal();

        if (gameClient.player.getMainHandItem().getItem() != Items.END_CRYSTAL) return;

        handleCrosshairTarget();
    };

    @Override
    public void onEnable() {
        resetCooldowns();
        active = false;
        super.onEnable();
    }

    private final EventListener<UseItemCooldownEvent> useItemListener = event -> {
        if (gameClient.player.getMainHandItem().getItem() == Items.END_CRYSTAL) {
            HitResult hit = gameClient.hitResult;
            if (hit instanceof BlockHitResult blockHit && gameClient.hitResult.getType() == HitResult.Type.BLOCK) {
                BlockPos pos = blockHit.getBlockPos();
                if (WorldUtils.isBlock(pos, Blocks.OBSIDIAN) || WorldUtils.isBlock(pos, Blocks.BEDROCK)) {
                    event.setCancelled(true);
                }
            }
        }
    };

    private void resetCooldowns() {
        placeTicks = 0;
        breakTicks = 0;
        swapCooldown = 0;
    }

    private void tickCooldowns() {
        if (placeTicks > 0) placeTicks--;
        if (breakTicks > 0) breakTicks--;
        if (swapCooldown > 0) swapCooldown--;
    }

    private void selectCrystal() {
        if (gameClient.player.getMainHandItem().getItem() == Items.END_CRYSTAL) return;
        Optional<InventorySlot> found = findOrMoveItem(Items.END_CRYSTAL);
        if (found.isPresent() && gameClient.player.getInventory().getSelectedSlot() != found.get().getSlot()) {
            found.get().select();
        }
    }

    private Optional<InventorySlot> findOrMoveItem(Item item) {
        Optional<InventorySlot> found = InventoryManager.findInHotbar(stack -> stack.getItem() == item);
        if (found.isPresent()) return found;
        if (swapCooldown > 0) return Optional.empty();

        int emptySlot = -1;
        for (int i = 0; i < 9; i++) {
            if (gameClient.player.getInventory().getItem(i).isEmpty()) {
                emptySlot = i;
                break;
            }
        }
        if (emptySlot == -1) return Optional.empty();

        int fromSlot = -1;
        for (int i = 9; i < 36; i++) {
            if (gameClient.player.getInventory().getItem(i).getItem() == item) {
                fromSlot = i;
                break;
            }
        }
        if (fromSlot != -1) {
            InventoryManager.getInstance().enqueueSwapSimple(fromSlot, emptySlot, 1, () -> true);
            swapCooldown = 4;
        }
        return Optional.empty();
    }

    private void handleCrosshairTarget() {
        var hit = gameClient.hitResult;

        if (gameClient.hitResult instanceof BlockHitResult blockHit) {
            handleBlockTarget(blockHit);
        } else if (hit instanceof EntityHitResult entityHit) {
            attackEntityTarget(entityHit);
        }
    }

    private void handleBlockTarget(BlockHitResult hit) {
        if (hit.getType() != BlockHitResult.Type.BLOCK || placeTicks > 0) return;

        BlockPos pos = hit.getBlockPos();
        if (!WorldUtils.isBlock(pos, Blocks.OBSIDIAN) && !WorldUtils.isBlock(pos, Blocks.BEDROCK)) return;
        if (!canPlaceCrystalAt(pos)) return;

        WorldUtils.interactBlock(hit, true);
        placeTicks = placingDelay.getValue().intValue();
    }

    private void attackEntityTarget(EntityHitResult hit) {
        if (breakTicks > 0) return;

        Entity target = hit.getEntity();
        if (target instanceof EndCrystal || target instanceof Slime) {
            Optional<InventorySlot> slot = InventoryManager.findInHotbar(stack -> switch (switchToBeforeBreak.getValue()) {
                case NONE -> false;
                case WEAPON -> stack.is(ItemTags.SWORDS);
                case TOTEM -> stack.getItem() == Items.TOTEM_OF_UNDYING;
            });
            if (slot.isPresent()) slot.get().select();
            gameClient.gameMode.attack(gameClient.player, target);
            gameClient.player.swing(InteractionHand.MAIN_HAND);
            if (slot.isPresent()) slot.get().restore();
            breakTicks = breakingDelay.getValue().intValue();
        }
    }

    private boolean canPlaceCrystalAt(BlockPos pos) {
        BlockPos above = pos.above();
        if (!gameClient.level.isEmptyBlock(above)) return false;
        int x = above.getX(), y = above.getY(), z = above.getZ();
        return gameClient.level.getEntities((Entity) null, new AABB(x, y, z, x + 1.0, y + 2.0, z + 1.0)).isEmpty();
    }

    public enum AutoCrystalSwitchToBeforeBreak {
        NONE,
        TOTEM,
        WEAPON;

        AutoCrystalSwitchToBeforeBreak() {
        }
    }
}
