package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;

import eu.syrino.api.module.data.Category;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

@ModuleDescriptor(
        name = "Multi Task",
        category = Category.UTILITY,
        subcategory = "PLAYER"
)
public class MultiTaskModule extends dalrevio.Module {

    public MultiTaskModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private final EventListener<TickEvent> tickListener = event -> {
        if (gameClient.hitResult instanceof BlockHitResult blockHit) {
            if (blockHit.getBlockPos() != null && gameClient.options.keyAttack.isDown() && !gameClient.level.getBlockState(blockHit.getBlockPos()).isAir()) {
                gameClient.gameMode.startDestroyBlock(blockHit.getBlockPos(), blockHit.getDirection());
                gameClient.player.swing(InteractionHand.MAIN_HAND);
            }
        }

        if (gameClient.hitResult instanceof EntityHitResult entityHit) {
            if (entityHit.getEntity() != null && gameClient.options.keyAttack.isDown() && gameClient.player.getAttackStrengthScale(0.5F) > 0.9F) {
                gameClient.gameMode.attack(gameClient.player, entityHit.getEntity());
                gameClient.player.swing(InteractionHand.MAIN_HAND);
            }
        }
    };

}
