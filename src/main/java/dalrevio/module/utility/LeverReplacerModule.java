package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.PacketEvent;
import dalrevio.event.TickEvent;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;

import eu.syrino.api.module.data.Category;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

@ModuleDescriptor(name = "Lever Replacer", category = Category.UTILITY, subcategory = "PLAYER")
public class LeverReplacerModule extends dalrevio.Module {
    private static final EnumSetting<LeverReplacerReplaceWhenHeld> replaceWhenHeld = new EnumSetting<>("Replace when held", false, LeverReplacerReplaceWhenHeld.BLOCK);
    private static final BooleanSetting placeBlock = new BooleanSetting("Place Block", true);
    private boolean replacingLever;
    private boolean pendingUse;
    private int previousSlot;
    private final EventListener<TickEvent> tickListener = (event) -> {
        if (this.pendingUse) {
            this.pendingUse = false;
            gameClient.gameMode.useItem(gameClient.player, InteractionHand.MAIN_HAND);
            gameClient.player.swing(InteractionHand.MAIN_HAND);
            gameClient.player.getInventory().setSelectedSlot(this.previousSlot);
            if (placeBlock.getValue() && gameClient.hitResult instanceof BlockHitResult hit) {
                gameClient.gameMode.useItemOn(gameClient.player, InteractionHand.MAIN_HAND, hit);
            }
        }

        int bucketSlot = this.findBucketSlot();
        if (bucketSlot != -1) {
            this.previousSlot = gameClient.player.getInventory().getSelectedSlot();
            if (gameClient.options.keyUse.isDown()) {
                ItemStack itemStack = gameClient.player.getMainHandItem();
                if (itemStack.getItem() instanceof BucketItem || itemStack.getItem() == Blocks.LEVER.asItem()) {
                    return;
                }

                if (replaceWhenHeld.isSelected(LeverReplacerReplaceWhenHeld.WEAPON) && !itemStack.is(ItemTags.SWORDS)) {
                    return;
                }

                if (replaceWhenHeld.isSelected(LeverReplacerReplaceWhenHeld.BLOCK) && !(itemStack.getItem() instanceof BlockItem)) {
                    return;
                }

                HitResult hitResult = gameClient.hitResult;
                if (hitResult == null || hitResult.getType() != HitResult.Type.BLOCK) {
                    return;
                }

                BlockHitResult blockHitResult = (BlockHitResult)hitResult;
                BlockPos targetPos = blockHitResult.getBlockPos();
                BlockState blockState = gameClient.level.getBlockState(targetPos);
                if (blockState.getBlock() instanceof LeverBlock) {
                    this.replacingLever = false;
                    return;
                }

                Direction direction = blockHitResult.getDirection();
                BlockPos pos = targetPos.relative(direction);
                BlockState leverState = gameClient.level.getBlockState(pos);
                if (!(leverState.getBlock() instanceof LeverBlock)) {
                    this.replacingLever = false;
                    return;
                }

                this.replacingLever = true;
                gameClient.player.getInventory().setSelectedSlot(bucketSlot);
                this.replacingLever = false;
                gameClient.gameMode.useItem(gameClient.player, InteractionHand.MAIN_HAND);
                gameClient.player.swing(InteractionHand.MAIN_HAND);
                this.pendingUse = true;
            }
        }
    };
    private final EventListener<PacketEvent> packetListener = (event) -> {
        if (event.getPacket() instanceof ServerboundUseItemPacket || event.getPacket() instanceof ServerboundUseItemOnPacket || event.getPacket() instanceof ServerboundPlayerActionPacket) {
            if (this.replacingLever) {
                event.setCancelled(true);
            }
        }

    };

    private int findBucketSlot() {
        for(int slot = 0; slot < 9; ++slot) {
            ItemStack stack = gameClient.player.getInventory().getItem(slot);
            if (stack.getItem() instanceof BucketItem bucketItem && this.isFluidBucket(bucketItem)) {
                return slot;
            }
        }

        return -1;
    }

    private boolean isFluidBucket(BucketItem bucketItem) {
        return bucketItem.content == Fluids.WATER || bucketItem.content == Fluids.LAVA;
    }

    public LeverReplacerModule(ModuleDescriptor moduleData) {
        super(moduleData);
    }

    enum LeverReplacerReplaceWhenHeld {
        ALL,
        WEAPON,
        BLOCK;
    }

}
