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
import dalrevio.util.Stopwatch;
import dalrevio.world.BlockPlacementUtils;

import eu.syrino.api.module.data.Category;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

@ModuleDescriptor(name = "Anchor Macro", subcategory = "CRYSTAL", category = Category.MODERN_COMBAT)
public class AnchorMacroModule extends dalrevio.Module {

    private static final SettingGroup group = new SettingGroup("Generic");
    private static final EnumSetting<AnchorMacroAnchorPlacing> anchorPlacing = new EnumSetting<AnchorMacroAnchorPlacing>("Anchor Placing", false, group, AnchorMacroAnchorPlacing.AUTO);

    private static final NumberSetting delaySetting = new NumberSetting("Delay", 0.0d, 0, 20, 1, group).setUnit("ms");
    private static final EnumSetting<AnchorMacroSwitchMode> switchMode = new EnumSetting<>("Switch Mode", false, group, AnchorMacroSwitchMode.TOTEM);

    private static final BooleanSetting explode = new BooleanSetting("Explode", false, group);
    private static final BooleanSetting onlyWhileHolding = new BooleanSetting("Only While Holding", true, group);
    private static final NumberSetting anchorLoadSetting = new NumberSetting("Anchor Load", 3.0d, 1, 4, 1, group).setUnit("charges");

    private int placeCount, stage;
    private boolean slotSwitched;
    private Stopwatch timer = new Stopwatch();

    private boolean hasAnchorAndGlowstone() {
        Inventory inv = this.gameClient.player.getInventory();
        boolean anchor = false, glow = false;
        for (int i = 0; i < 9; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.is(Items.RESPAWN_ANCHOR)) {
                anchor = true;
            }
            if (stack.is(Items.GLOWSTONE)) {
                glow = true;
            }
        }
        return anchor && glow;
    }

    public AnchorMacroModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    @Override
    protected void onEnable() {
        super.onEnable();
    }

    public void reset(){
        this.slotSwitched = false;
        this.placeCount = 0;
        this.stage = 0;
    }

    private static BlockPlacementUtils.BlockPlacementFace getFacing(BlockPos bl) {
        for (Direction dir : Direction.values()) {
            BlockPos pos = bl.relative(dir);
            BlockState state = gameClient.level.getBlockState(pos);
            if (!state.isSolid() || state.liquid() || state.getBlock() == Blocks.RESPAWN_ANCHOR) {
                continue;
            }
            return new BlockPlacementUtils.BlockPlacementFace(pos, dir.getOpposite());
        }
        return null;
    }

    private static Vec3 getHitVec(BlockPlacementUtils.BlockPlacementFace facing) {
        Direction dir = facing.facing();
        BlockPos clicked = facing.pos();
        Vec3 hitVec = new Vec3(clicked.getX(), clicked.getY(), clicked.getZ());
        switch (dir) {
            case DOWN -> hitVec = hitVec.add(0.45 + Math.random() * 0.1, 1, 0.45 + Math.random() * 0.1);
            case UP -> hitVec = hitVec.add(0.45 + Math.random() * 0.1, 0, 0.45 + Math.random() * 0.1);
            case NORTH -> hitVec = hitVec.add(0.45 + Math.random() * 0.1, 0.45 + Math.random() * 0.1, 0);
            case SOUTH -> hitVec = hitVec.add(0.45 + Math.random() * 0.1, 0.45 + Math.random() * 0.1, 1);
            case WEST -> hitVec = hitVec.add(0, 0.45 + Math.random() * 0.1, 0.45 + Math.random() * 0.1);
            case EAST -> hitVec = hitVec.add(1, 0.45 + Math.random() * 0.1, 0.45 + Math.random() * 0.1);
        }
        return hitVec;
    }

    private final EventListener<TickEvent> handleTick = this::onTick;

    private void onTick(TickEvent event) {
        if(onlyWhileHolding.getValue() && !gameClient.options.keyUse.isDown()) return;

        if (gameClient.gui.screen() != null) return;
        if (!hasAnchorAndGlowstone()) return;
        HitResult ray = gameClient.hitResult;
        if (!(gameClient.hitResult instanceof BlockHitResult)) {
            reset();
            return;
        }
        if (!(gameClient.level.getBlockState(((BlockHitResult) ray).getBlockPos()).getBlock() != Blocks.AIR)) {
            reset();
            return;
        }
        BlockState lookingAtBlock = gameClient.level.getBlockState(((BlockHitResult) ray).getBlockPos());

        if(stage == 0) {
            if (!this.timer.hasElapsed(delaySetting.getValue().intValue())) {
                return;
            } else {
                this.timer.reset();
            }
        }

        if (anchorPlacing.isSelected(AnchorMacroAnchorPlacing.AUTO)) {
            if (this.stage == 0) {
                InventoryManager.findInHotbar(stack -> stack.getItem() == Items.RESPAWN_ANCHOR).ifPresentOrElse((item) -> {
                    gameClient.player.getInventory().setSelectedSlot(item.getSlot());
                    gameClient.gameMode.ensureHasSentCarriedItem();
                    this.slotSwitched = true;
                    this.stage++;
                }, () -> reset());
                return;
            } else {
                if (gameClient.player.getInventory().getItem(gameClient.player.getInventory().getSelectedSlot()).getItem() != Items.RESPAWN_ANCHOR ) {
                    if (this.stage == 1) {
                        this.reset();
                        return;
                    }
                }
            }

            if(this.stage == 1) {
                InteractionResult interactionResult =  this.gameClient.gameMode.useItemOn(gameClient.player, InteractionHand.MAIN_HAND, (BlockHitResult) gameClient.hitResult);
                if (interactionResult.consumesAction()) gameClient.player.swing(InteractionHand.MAIN_HAND);
                this.stage++;
                return;
            }

        } else {
            this.stage = 2; // Skip if manual
        }

        if (lookingAtBlock.isAir()) stage = 1;
        if (lookingAtBlock.getBlock() != Blocks.RESPAWN_ANCHOR) {
            stage = 1;
        } else {
            int chargesInAnchor = lookingAtBlock.getValue(RespawnAnchorBlock.CHARGE);


            if (gameClient.player.getInventory().getItem(gameClient.player.getInventory().getSelectedSlot()).getItem() != Items.GLOWSTONE
                    && chargesInAnchor < anchorLoadSetting.getValue().intValue()) {
                InventoryManager.findInHotbar(stack -> stack.getItem() == Items.GLOWSTONE).ifPresentOrElse((item) -> {
                    gameClient.player.getInventory().setSelectedSlot(item.getSlot());
                    gameClient.gameMode.ensureHasSentCarriedItem();
                    this.slotSwitched = true;
                    this.stage++;
                }, () -> this.stage = 2);
            } else if (chargesInAnchor < anchorLoadSetting.getValue().intValue()) {
                InteractionResult interactionResult2 =  this.gameClient.gameMode.useItemOn(gameClient.player, InteractionHand.MAIN_HAND, (BlockHitResult) gameClient.hitResult);
                if (interactionResult2 .consumesAction())  gameClient.player.swing(InteractionHand.MAIN_HAND);
            } else {
                this.stage = 2137;
                InventoryManager.findInHotbar((itemStack) -> {
                    switch (switchMode.getValue()){
                        case TOTEM:
                            return itemStack.getItem() == Items.TOTEM_OF_UNDYING;
                        case WEAPON:
                            return itemStack.is(ItemTags.SWORDS);
                    }
                    return false;
                    }).ifPresent(InventorySlot::select);
                this.gameClient.gameMode.ensureHasSentCarriedItem();
                if (explode.getValue()) {
                    InteractionResult interactionResult3 =  this.gameClient.gameMode.useItemOn(gameClient.player, InteractionHand.MAIN_HAND, (BlockHitResult) gameClient.hitResult);
                    if (interactionResult3.consumesAction())  gameClient.player.swing(InteractionHand.MAIN_HAND);
                }
            }
        }
    }

    enum AnchorMacroAnchorPlacing {
        AUTO, MANUAL;
    }

    public enum AnchorMacroSwitchMode {
        TOTEM, WEAPON;
    }


    enum FilterMode {
        ALL,
        INCLUDE,
        EXCLUDE;
    }

    record BlockSlot(Block block, int slot) {
    }


}
