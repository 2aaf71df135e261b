package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.RaycastUtils;
import dalrevio.world.BlockPlacementRequestPriority;
import dalrevio.world.MovementFixMode;
import dalrevio.world.Rotation;
import dalrevio.world.RotationManager;

import eu.syrino.api.module.data.Category;
import eu.syrino.misc.misc.GameAccessor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

@ModuleDescriptor(name = "Auto Dripstone", category = Category.UTILITY, subcategory = "PLAYER")
public class AutoDripstoneModule extends dalrevio.Module {
    // ====================================================================================
    // Built in settings for configuring the module
    // ====================================================================================
    private static final SettingGroup group = new SettingGroup("Generic");
    private static final NumberSetting searchRange = new NumberSetting("Search Range", 3, 1, 10, 1, group).setUnit("blocks");
    // ====================================================================================

    public AutoDripstoneModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    private final EventListener<TickEvent> tickListener = event -> {
        if (gameClient.player == null || gameClient.level == null) return;

        final BlockPos base = gameClient.player.blockPosition();
        for (double x = -searchRange.getValue().floatValue(); x <= searchRange.getValue().floatValue(); x++) {
            for (double y = -searchRange.getValue().floatValue(); y <= searchRange.getValue().floatValue(); y++) {
                for (double z = -searchRange.getValue().floatValue(); z <= searchRange.getValue().floatValue(); z++) {
                    final BlockPos offset = base.offset((int) x, (int) y, (int) z);
                    final BlockState state = gameClient.level.getBlockState(offset);

                    if (state.getBlock() instanceof TrapDoorBlock) {
                        if (!state.getValue(TrapDoorBlock.OPEN)) {
                            final BlockPos below = offset.below();
                            if (gameClient.level.getBlockState(below).getBlock() == Blocks.POINTED_DRIPSTONE) {
                                // Block center to position component
                                final Vec3 position = new Vec3(offset.getX() + 0.5d, offset.getY() + 0.5d, offset.getZ() + 0.5d);

                                // Request rotation
                                final Rotation rotation = RotationManager.getInstance().rotationFromDirection(position.subtract(gameClient.player.getEyePosition()));
                                RotationManager.requestRotation(this, rotation, BlockPlacementRequestPriority.VERY_IMPORTANT, 180f, 180f, MovementFixMode.SILENT);

                                // Look vector of the last rotation that was not cancelled.
                                final Vec3 lookVec = RotationManager.lastUncancelledPacketRotation.getRotationVec();

                                // Some fancy raycasting to check if the players raycast actually intersects
                                // the block.
                                final Vec3 start = gameClient.player.getEyePosition(1.0f);
                                final Vec3 end = start.add(lookVec.scale(gameClient.player.entityInteractionRange()));
                                final AABB aabb = new AABB(offset);

                                if (RaycastUtils.intersectsBox(start, end, aabb)) {
                                    GameAccessor.sendSequencedPacket(i -> (Packet) new ServerboundUseItemOnPacket(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(offset), Direction.UP, offset, false), i));
                                    gameClient.getConnection().send(new ServerboundSwingPacket(InteractionHand.MAIN_HAND));
                                    GameAccessor.sendSequencedPacket(i -> (Packet) new ServerboundUseItemOnPacket(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(offset), Direction.UP, offset, false), i));
                                    gameClient.getConnection().send(new ServerboundSwingPacket(InteractionHand.MAIN_HAND));
                                }
                            }
                        }
                    }
                }
            }
        }
    };
}
