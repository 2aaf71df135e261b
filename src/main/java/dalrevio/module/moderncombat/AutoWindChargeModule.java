package dalrevio.module.moderncombat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.input.SimulatedInput;
import dalrevio.service.InventoryManager;
import dalrevio.util.InventoryUtils;
import dalrevio.world.BlockPlacementRequestPriority;
import dalrevio.world.MovementFixMode;
import dalrevio.world.MovementKeys;
import dalrevio.world.Prediction;
import dalrevio.world.Rotation;
import dalrevio.world.RotationManager;

import eu.syrino.api.module.data.Category;

import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.item.Items;

@ModuleDescriptor(name = "Auto Wind Charge", category = Category.MODERN_COMBAT, subcategory = "PLAYER")
public class AutoWindChargeModule extends dalrevio.Module {

    public AutoWindChargeModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    private final EventListener<TickEvent> tickListener = event -> {
        if (gameClient.player.isFallFlying() || gameClient.player.isSwimming() || gameClient.player.isInLiquid()) return;
        if (!gameClient.options.keyJump.isDown()) return;
        int slot = InventoryUtils.get(Items.WIND_CHARGE);
        if (slot == -1) return;
        Prediction prediction = Prediction.create(SimulatedInput.fromKeys(MovementKeys.fromClientInput(gameClient.player.input)));
        int safety = 0;
        while (true) {
            prediction.process();
            safety++;
            if (safety >= 6) break;
        }
        if (prediction.willReachTarget()) {
            float yaw = getMovementDirectionOfInput(gameClient.player.getYRot(), MovementKeys.fromClientInput(gameClient.player.input));
            RotationManager.requestRotation(this, new Rotation(yaw, 90.0f), BlockPlacementRequestPriority.VERY_IMPORTANT, 180, 180, MovementFixMode.SILENT);
            InventoryManager.getInstance().getInteractQueue().add(new InventoryManager.QueuedItemInteraction(slot, false).when(this::isLookingDown));
        }
    };

    @Override
    protected void onEnable() {
        super.onEnable();
    }

    @Override
    protected void onDisable() {
        super.onDisable();
    }

    private boolean isLookingDown(ServerboundMovePlayerPacket p) {
        return p.xRot > 85.0f && p.xRot < 95.0f;
    }

    public static float getMovementDirectionOfInput(float playerYaw, MovementKeys movementInput) {
        boolean forwards = movementInput.forwards() && !movementInput.backwards();
        boolean backwards = movementInput.backwards() && !movementInput.forwards();
        boolean left = movementInput.left() && !movementInput.right();
        boolean right = movementInput.right() && !movementInput.left();

        float yaw = playerYaw;
        float moveFwd = 1.0f;

        if (backwards) {
            // player input is π from the yaw direction
            yaw += 180;
            moveFwd = -0.5f;
        } else if (forwards) {
            moveFwd = 0.5f;
        }

        if (left) {
            // left is π/2 radians ahead of forward
            yaw -= 90 * moveFwd;
        }

        if (right) {
            // right is π/2 radians behind of forward
            yaw += 90 * moveFwd;
        }

        return yaw;
    }

}
