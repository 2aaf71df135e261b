package dalrevio.util;

import dalrevio.module.utility.AntiTrapModule;
import dalrevio.module.utility.NemosHelperModule;
import dalrevio.service.ModuleManager;
import dalrevio.world.Rotation;

import eu.syrino.misc.misc.GameAccessor;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class RaycastUtils implements GameAccessor
{
    private static double t0;
    private static double t1;

    public static boolean intersectsBox(Vec3 start, Vec3 end, AABB box) {
        double low = 0.f;
        double high = 1.f;

        double dx = end.x - start.x;
        double dy = end.y - start.y;
        double dz = end.z - start.z;

        if (!clipAxis(start.x, dx, box.minX, box.maxX)) return false;
        low = t0; high = t1;
        if (!clipAxis(start.y, dy, box.minY, box.maxY)) return false;
        low = Math.max(low, t0); high = Math.min(high, t1);
        if (low > high) return false;
        if (!clipAxis(start.z, dz, box.minZ, box.maxZ)) return false;
        low = Math.max(low, t0); high = Math.min(high, t1);

        return !(low > high);
    }

    private static boolean clipAxis(double start, double delta, double min, double max) {
        if (Math.abs(delta) < 1e-7) {
            if (start < min || start > max) return false;

            t0 = 0.0; t1 = 1.0; return true;
        }
        double invDelta = 1.0 / delta;
        double t_min = (min - start) * invDelta;
        double t_max = (max - start) * invDelta;

        if (t_min > t_max) {
            final double tmp = t_min;
            t_min = t_max;
            t_max = tmp;
        }

        t0 = Math.max(t_min, 0.0);
        t1 = Math.min(t_max, 1.0);

        return t0 <= t1;
    }

    public static BlockHitResult raycastBlock(Rotation rotation)
    {
        double distance = Math.max(gameClient.player.blockInteractionRange(), gameClient.player.entityInteractionRange());
        return raycastBlock(distance, rotation, false);
    }

    public static BlockHitResult raycastTargetBlock(ClipContext raycastContext, BlockPos targetBlock)
    {
        return BlockGetter.traverseBlocks(raycastContext.getFrom(), raycastContext.getTo(), raycastContext, (context, blockPos) -> {
            BlockState blockState;
            if (!blockPos.equals(targetBlock))
            {
                blockState = Blocks.AIR.defaultBlockState();
            } else
            {
                blockState = Blocks.OBSIDIAN.defaultBlockState();
            }

            Vec3 vec3d = context.getFrom();
            Vec3 vec3d2 = context.getTo();
            VoxelShape voxelShape = context.getBlockShape(blockState, gameClient.level, blockPos);
            BlockHitResult blockHitResult = gameClient.level.clipWithInteractionOverride(vec3d, vec3d2, blockPos, voxelShape, blockState);
            VoxelShape voxelShape2 = Shapes.empty();
            BlockHitResult blockHitResult2 = voxelShape2.clip(vec3d, vec3d2, blockPos);
            double d = blockHitResult == null ? Double.MAX_VALUE : context.getFrom().distanceToSqr(blockHitResult.getLocation());
            double e = blockHitResult2 == null ? Double.MAX_VALUE : context.getFrom().distanceToSqr(blockHitResult2.getLocation());
            return d <= e ? blockHitResult : blockHitResult2;
        }, (context) -> {
                    Vec3 vec3d = context.getFrom().subtract(context.getTo());
                    return BlockHitResult.miss(context.getTo(), Direction.getApproximateNearest(vec3d.x, vec3d.y, vec3d.z), BlockPos.containing(context.getTo()));
                }
                );
    }

    public static BlockHitResult raycastBlock(double distance, Rotation rotation, boolean includeFluids)
    {
        Entity cameraEntity = gameClient.getCameraEntity();
        if (cameraEntity == null) return null;

        Vec3 startPos = cameraEntity.getEyePosition(1.0f);
        Vec3 lookVec = rotation.getRotationVec();

        Vec3 endPos = startPos.add(lookVec.x * distance, lookVec.y * distance, lookVec.z * distance);

        ClientLevel world = gameClient.level;
        if (world == null) return null;

        ClipContext.Fluid fluidMode = includeFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE;

        NemosHelperModule nemosHelper = (NemosHelperModule) ModuleManager.getInstance().getModule(NemosHelperModule.class);
        AntiTrapModule antiTrap = (AntiTrapModule) ModuleManager.getInstance().getModule(AntiTrapModule.class);

        boolean needsCustomContext = (nemosHelper != null && nemosHelper.isEnabled()) ||
                (antiTrap != null && antiTrap.isEnabled());

        if (needsCustomContext)
        {
            AtomicBoolean signFound = new AtomicBoolean(false);

            class TrapIgnoringRaycastContext extends ClipContext
            {
                TrapIgnoringRaycastContext(Vec3 start, Vec3 end, ClipContext.Block shapeType, ClipContext.Fluid fluidHandling, Entity entity)
                {
                    super(start, end, shapeType, fluidHandling, entity);
                }

                @Override
                public VoxelShape getBlockShape(BlockState state, BlockGetter world, BlockPos pos)
                {
                    // Fully qualified, since ClipContext.Block shadows the block class here
                    net.minecraft.world.level.block.Block block = state.getBlock();

                    if (nemosHelper != null && nemosHelper.isEnabled() && block == Blocks.COBWEB)
                    {
                        return Shapes.empty();
                    }

                    if (antiTrap != null && antiTrap.isEnabled() && AntiTrapModule.removes.isSelected(AntiTrapModule.AntiTrapRemoves.SIGNS) && block instanceof SignBlock)
                    {
                        signFound.set(true);
                        return Shapes.empty();
                    }

                    return state.getShape(world, pos);
                }
            }

            TrapIgnoringRaycastContext customContext = new TrapIgnoringRaycastContext(startPos, endPos, ClipContext.Block.OUTLINE, fluidMode, cameraEntity);

            BlockHitResult result = world.clip(customContext);

            if (result != null && (result.getType() != HitResult.Type.MISS || signFound.get()))
            {
                BlockState hitState = world.getBlockState(result.getBlockPos());
                hitState.getBlock();

                return result;
            } else
            {
                ClipContext normalContext = new ClipContext(startPos, endPos, ClipContext.Block.OUTLINE, fluidMode, cameraEntity);

                BlockHitResult normalResult = world.clip(normalContext);
                return normalResult;
            }
        } else
        {
            ClipContext context = new ClipContext(startPos, endPos, ClipContext.Block.OUTLINE, fluidMode, cameraEntity);

            return world.clip(context);
        }
    }

    public static EntityHitResult raycastEntity(double maxDistance, Rotation rotation, Predicate<Entity> filter)
    {
        Entity source = gameClient.getCameraEntity();
        if (source == null) return null;

        Vec3 startPos = source.getEyePosition(1.0f);
        Vec3 lookVec = rotation.getRotationVec();
        Vec3 endPos = startPos.add(lookVec.x * maxDistance, lookVec.y * maxDistance, lookVec.z * maxDistance);

        AABB collisionBox = source.getBoundingBox().expandTowards(lookVec.scale(maxDistance)).inflate(1.0D, 1.0D, 1.0D);

        return ProjectileUtil.getEntityHitResult(source, startPos, endPos, collisionBox, (entity) ->
        {
            return !entity.isSpectator() && filter.test(entity);
        }, maxDistance * maxDistance);
    }
}
