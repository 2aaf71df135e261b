package dalrevio.module.moderncombat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.inventory.InventorySlot;
import dalrevio.service.InventoryManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

@ModuleDescriptor(
        name = "Double Anchor",
        category = Category.MODERN_COMBAT,
        subcategory = "CRYSTAL"
)
public class DoubleAnchorModule extends dalrevio.Module {

    private final static SettingGroup group = new SettingGroup("Generic");
    private static final NumberSetting switchingDelay = new NumberSetting("Switching Delay", 0, 0, 20, 1, group).setUnit("ticks");
    private static final EnumSetting<DoubleAnchorSwitchMode> switchMode = new EnumSetting<>("Switch Mode", false, group, DoubleAnchorSwitchMode.TOTEM);
    private static final BooleanSetting onlyWhileHolding = new BooleanSetting("Only While Holding", true, group);

    public DoubleAnchorModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    private int switchTicks;
    private int stage;
    private boolean active;
    private final EventListener<TickEvent> handleTick = this::onTick;

    @Override
    protected void onEnable() {
        super.onEnable();
        active = false;
        switchTicks = 0;
        stage = 0;
    }

    private boolean hasRequiredItems() {
        boolean hasAnchor = false;
        boolean hasGlowstone = false;
        for (int i = 0; i < 9; i++) {
            ItemStack stack = gameClient.player.getInventory().getItem(i);
            if (stack.getItem().equals(Items.RESPAWN_ANCHOR)) {
                hasAnchor = true;
            }
            if (stack.getItem().equals(Items.GLOWSTONE)) {
                hasGlowstone = true;
            }
        }
        return hasAnchor && hasGlowstone;
    }

    public void onTick(TickEvent event) {
        if (onlyWhileHolding.getValue() && !gameClient.options.keyUse.isDown()) return;
        if (gameClient.gui.screen() != null) return;

        if (hasRequiredItems()) {
            HitResult hitResult = gameClient.hitResult;
            if (!(gameClient.hitResult instanceof BlockHitResult) || gameClient.level.getBlockState(((BlockHitResult) hitResult).getBlockPos()).getBlock() == Blocks.AIR) {
                active = false;
                switchTicks = 0;
                return;
            }

            if (switchTicks < switchingDelay.getValue().floatValue()) {
                switchTicks++;
                return;
            }

            // Each tick performs one step of the anchor/glowstone sequence
            switch (stage) {
                case 0:
                case 4:
                    int respawnAnchor = -1;
                    Inventory inv = gameClient.player.getInventory();

                    for (int y = 0; y < 9; y++) {
                        if (inv.getItem(y).getItem() == Items.RESPAWN_ANCHOR) {
                            respawnAnchor = y;
                        }
                    }
                    if (respawnAnchor != -1) {
                        gameClient.player.getInventory().setSelectedSlot(respawnAnchor);
                    }
                    break;

                case 1:
                case 3:
                case 7:
                case 9:
                    InteractionResult interactionResult = gameClient.gameMode.useItemOn(gameClient.player, InteractionHand.MAIN_HAND, (BlockHitResult) gameClient.hitResult);
                    if (interactionResult.consumesAction()) {
                        gameClient.player.swing(InteractionHand.MAIN_HAND);
                    }
                    break;

                case 2:
                case 6:
                    int glowstone = -1;
                    Inventory inventory = gameClient.player.getInventory();

                    for (int y = 0; y < 9; y++) {
                        if (inventory.getItem(y).getItem() == Items.GLOWSTONE) {
                            glowstone = y;
                        }

                    }
                    if (glowstone != -1) {
                        gameClient.player.getInventory().setSelectedSlot(glowstone);
                    }
                    break;

                case 5:
                    InteractionResult first = gameClient.gameMode.useItemOn(gameClient.player, InteractionHand.MAIN_HAND, (BlockHitResult) gameClient.hitResult);
                    InteractionResult second = gameClient.gameMode.useItemOn(gameClient.player, InteractionHand.MAIN_HAND, (BlockHitResult) gameClient.hitResult);

                    if (second.consumesAction()) {
                        gameClient.player.swing(InteractionHand.MAIN_HAND);
                    }
                    if (first.consumesAction()) {
                        gameClient.player.swing(InteractionHand.MAIN_HAND);
                    }
                    break;

                case 8:
                    InventoryManager.findInHotbar(itemStack -> {
                        return switch (switchMode.getValue()) {
                            case DoubleAnchorSwitchMode.TOTEM -> itemStack.getItem() == Items.TOTEM_OF_UNDYING;
                            case DoubleAnchorSwitchMode.WEAPON -> itemStack.is(ItemTags.SWORDS);
                        };
                    }).ifPresent(InventorySlot::select);
                    gameClient.gameMode.ensureHasSentCarriedItem();
                    break;

                case 10:
                    active = false;
                    stage = 0;
                    switchTicks = 0;
                    return;
            }

            stage += 1;
            switchTicks = 0;
        }
    }

    public enum DoubleAnchorSwitchMode {
        TOTEM,
        WEAPON
    }
}
