package dalrevio.module.moderncombat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.event.UseItemCooldownEvent;

import eu.syrino.api.module.data.Category;

import java.util.List;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

@ModuleDescriptor(
        name = "Crystal Optimizer",
        category = Category.MODERN_COMBAT,
        subcategory = "CRYSTAL"
)
public class CrystalOptimizerModule extends dalrevio.Module {

    public int attackStage;
    public int attackHoldTicks;

    private EventListener<TickEvent> tickListener = event -> onTick();

    public CrystalOptimizerModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    private static BlockState getBlockState(BlockPos pos) {
        return gameClient.level.getBlockState(pos);
    }

    private static boolean isBlock(Block block, BlockPos pos) {
        return getBlockState(pos).getBlock() == block;
    }

    private static BlockHitResult getCrosshairRay() {
        Vec3 eye = gameClient.player.getEyePosition();
        Vec3 look = getLookVector();
        Vec3 end = eye.add(look.scale(4.5));

        return gameClient.level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, gameClient.player));
    }

    private static Entity getTargetEntity() {
        return gameClient.hitResult instanceof EntityHitResult hit
                ? hit.getEntity() instanceof EndCrystal crystal
                ? crystal
                : hit.getEntity() instanceof Slime slime
                ? slime
                : hit.getEntity() instanceof MagmaCube magmaCube
                ? magmaCube
                : null
                : null;
    }

    private static boolean isTargetingCrystal() {
        return gameClient.hitResult instanceof EntityHitResult hit
                && (hit.getEntity() instanceof EndCrystal
                || hit.getEntity() instanceof MagmaCube
                || hit.getEntity() instanceof Slime);
    }

    private static Vec3 getLookVector() {
        float degToRad = Mth.DEG_TO_RAD;
        float pi = 3.1415927F;
        float yawCos = Mth.cos(-gameClient.player.getYRot() * degToRad - pi);
        float yawSin = Mth.sin(-gameClient.player.getYRot() * degToRad - pi);
        float pitchCos = -Mth.cos(-gameClient.player.getXRot() * degToRad);
        float pitchSin = Mth.sin(-gameClient.player.getXRot() * degToRad);

        return new Vec3(yawSin * pitchCos, pitchSin, yawCos * pitchCos).normalize();
    }

    private static InteractionResult useItemOnBlock(BlockPos pos, Direction direction) {
        Vec3 position = new Vec3(pos.getX(), pos.getY(), pos.getZ());
        return useItemOnPosition(position, direction);
    }

    private static InteractionResult useItemOnPosition(Vec3 position, Direction direction) {
        Vec3i blockVec = new Vec3i((int) position.x, (int) position.y, (int) position.z);
        BlockPos blockPos = new BlockPos(blockVec);
        BlockHitResult hitResult = new BlockHitResult(position, direction, blockPos, false);

        return gameClient.gameMode.useItemOn(gameClient.player, gameClient.player.getUsedItemHand(), hitResult);
    }

    public int getPingTier() {
        int tier = 2;
        if (getPing() > 50)
            tier = 2;
        if (getPing() < 50)
            tier = 1;

        return tier;
    }

    private int getPing() {
        if (gameClient.getConnection() == null) return 0;
        PlayerInfo playerListEntry = gameClient.getConnection().getPlayerInfo(gameClient.player.getUUID());

        return playerListEntry == null ? 0 : playerListEntry.getLatency();
    }

    private boolean isValidCrystalBase(BlockPos pos) {
        BlockState blockState = gameClient.level.getBlockState(pos);
        if (!blockState.is(Blocks.OBSIDIAN) && !blockState.is(Blocks.BEDROCK))
            return false;

        BlockPos above = pos.above();
        if (!gameClient.level.isEmptyBlock(above)) return false;

        double x = above.getX();
        double y = above.getY();
        double z = above.getZ();

        List<Entity> entities = gameClient.level.getEntities(null, new AABB(x, y, z, x + 1.0D, y + 2.0D, z + 1.0D));
        return entities.isEmpty();
    }

    public void onTick() {
        ItemStack heldItem = gameClient.player.getMainHandItem();

        if (gameClient.options.keyAttack.isDown()) {
            attackHoldTicks += 1;
        } else {
            attackHoldTicks = 0;
        }

        if (attackHoldTicks > 2) return;

        if (!gameClient.options.keyUse.isDown()) {
            attackStage = 0;
        }

        if (attackStage == getPingTier()) return;

        if (isTargetingCrystal() && gameClient.options.keyAttack.isDown()) {
            if (attackStage >= 1) {
                getTargetEntity().remove(Entity.RemovalReason.KILLED);
                getTargetEntity().gameEvent(GameEvent.ENTITY_DIE);
                getTargetEntity().setRemoved(Entity.RemovalReason.KILLED);
                getTargetEntity().onClientRemoval();
            }

            attackStage++;
        }

        if (heldItem.is(Items.END_CRYSTAL) && gameClient.options.keyUse.isDown()
                && (isBlock(Blocks.OBSIDIAN, getCrosshairRay().getBlockPos()) || isBlock(Blocks.BEDROCK, getCrosshairRay().getBlockPos()))) {
            InteractionResult result = useItemOnBlock(getCrosshairRay().getBlockPos(), getCrosshairRay().getDirection());
            if (result.consumesAction()) {
                gameClient.player.swing(gameClient.player.getUsedItemHand());
            }
        }
    }

    private EventListener<UseItemCooldownEvent> cooldownListener = event -> {
        ItemStack item = gameClient.player.getMainHandItem();

        if (item.is(Items.END_CRYSTAL) && attackStage != getPingTier()) {
            event.setCancelled(true);
        }
    };

}
