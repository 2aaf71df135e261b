package dalrevio.module.moderncombat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.BlockHitEvent;
import dalrevio.service.InventoryManager;

import eu.syrino.api.module.data.Category;
import eu.syrino.misc.misc.GameAccessor;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.apache.commons.lang3.mutable.MutableObject;

@ModuleDescriptor(name = "Air Anchor", subcategory = "CRYSTAL", category = Category.MODERN_COMBAT)
public class AirAnchorModule extends dalrevio.Module {

    private final EventListener<BlockHitEvent> blockHitListener = event -> {
        BlockPos pos = event.getBhr().getBlockPos();

        BlockState state = this.gameClient.level.getBlockState(pos);

        if(state.getBlock() == Blocks.RESPAWN_ANCHOR)
        {
            int charges = state.getValue(RespawnAnchorBlock.CHARGE);

            if(charges < 1) return;

            ItemStack currentHeldItem = gameClient.player.getInventory().getItem(gameClient.player.getInventory().getSelectedSlot());

            if(currentHeldItem.getItem() == Items.GLOWSTONE) return;

            InventoryManager.findInHotbar(stack -> stack.getItem() == Items.RESPAWN_ANCHOR).ifPresent((slot) -> {
                InteractionResult interactionResult;

                slot.select();

                BlockHitResult bhr = event.getBhr();

                this.gameClient.gameMode.ensureHasSentCarriedItem();

                if (!gameClient.level.getWorldBorder().isWithinBounds(bhr.getBlockPos()))
                {
                    interactionResult = InteractionResult.FAIL;
                } else
                {
                    MutableObject<InteractionResult> muObj = new MutableObject<>();

                    GameAccessor.sendSequencedPacket((sequence) -> {
                        muObj.setValue(gameClient.gameMode.performUseItemOn(gameClient.player, InteractionHand.MAIN_HAND, bhr));

                        return new ServerboundUseItemOnPacket(InteractionHand.MAIN_HAND, bhr, sequence);
                    });

                    interactionResult = muObj.getValue();
                }

                if(interactionResult.consumesAction())
                    gameClient.player.swing(InteractionHand.MAIN_HAND);
            });
        }

    };

    public AirAnchorModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }
}
