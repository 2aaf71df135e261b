package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.Module;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.util.InputUtils;
import dalrevio.util.RaycastUtils;
import dalrevio.util.Stopwatch;
import dalrevio.world.BlockPlacementRequestPriority;
import dalrevio.world.MovementFixMode;
import dalrevio.world.RotationManager;

import eu.syrino.api.module.data.Category;
import eu.syrino.misc.misc.GameAccessor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

@ModuleDescriptor(name = "Test", category = Category.UTILITY, subcategory = "GAME", inactive = true)
public class TestModule extends Module {
    public TestModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    private Stopwatch timer = new Stopwatch();

    private final EventListener<TickEvent> tick = event -> {
        if (gameClient.level == null || gameClient.player == null)
            return;

        BlockPos pos = gameClient.player.blockPosition().relative(gameClient.player.getMotionDirection(), 4).below();
        RotationManager.requestRotation(this, RotationManager.getInstance().rotationBetweenPoints(Vec3.atCenterOf(pos), gameClient.player.getEyePosition()), BlockPlacementRequestPriority.VERY_IMPORTANT, 180, 180, MovementFixMode.SILENT);

        Vec3 direction = RotationManager.lastUncancelledPacketRotation.getRotationVec();
        Vec3 from = gameClient.player.getEyePosition(0);
        Vec3 to = from.add(direction.scale(gameClient.player.blockInteractionRange()));

        String msg = String.valueOf(gameClient.level.getBlockState(pos.above()).getBlock());
        GameAccessor.sendChatMessage(msg);

        if (RaycastUtils.intersectsBox(from, to, new AABB(pos)) && timer.hasElapsed(1) && gameClient.level.getBlockState(pos.above()).getBlock() == Blocks.AIR) {
            InputUtils.clickMouse(1);
            timer.reset();
        }
    };
}
