package dalrevio.combat;

import dalrevio.EventListener;
import dalrevio.event.PacketEvent;
import dalrevio.event.ClickRequestEvent;
import dalrevio.hud.NotifyHud;
import dalrevio.module.combat.KillAuraModule;
import dalrevio.module.render.ClickEffectModule;
import dalrevio.module.utility.MultiTaskModule;
import dalrevio.module.utility.SoundsModule;
import dalrevio.service.CombatManager;
import dalrevio.service.EventBus;
import dalrevio.service.FallDistanceTracker;
import dalrevio.service.ModuleManager;
import dalrevio.util.RaycastUtils;
import dalrevio.util.Scheduler;
import dalrevio.util.Stopwatch;
import dalrevio.world.Rotation;
import dalrevio.world.RotationManager;

import eu.syrino.misc.misc.GameAccessor;

import lombok.Getter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3f;

public final class Attacker implements GameAccessor {
    @Getter
    public static final Scheduler scheduler = new Scheduler();
    public static float attackCooldown = 0.0F;
    public AttackContext lastContext = null;
    private Stopwatch timer = new Stopwatch();
    // Delays the next scheduled attack after slot switches and swings
    public final EventListener<PacketEvent> packetListener =
            event -> {
                final Packet<?> packet = event.getPacket();
                if (KillAuraModule.attackRescheduleOnPlace.getValue()) {
                    if (packet instanceof ServerboundSetCarriedItemPacket) {
                        scheduler.delayAttacks(650L);
                    }
                    if (packet instanceof ServerboundSwingPacket) {
                        scheduler.delayAttacks(500L);
                    }
                }
            };
    
    public Attacker() {
        EventBus.getInstance().register(this);
    }
    
    public void onEntity(final Entity target) {}
    
    // Simulates vertical motion for the given number of ticks and sums the distance fallen
    public float getFallDistance(final int tick) {
        final Vector3f vel = new Vector3f(0.0f, (float) gameClient.player.getDeltaMovement().y, 0.0f);
        if (vel.y != 0.0F && !gameClient.player.onGround()) {
            float fallDistance = 0.0f;
            double gravity = 0.08;
            final boolean falling = vel.y <= 0.0;
            if (falling && gameClient.player.hasEffect(MobEffects.SLOW_FALLING)) {
                gravity = 0.01;
            }
            for (int i = 0; i < tick + 1; ++i) {
                double vy = vel.y;
                vy -= gravity;
                vel.y = (float) (vy * 0.98F);
                if (vel.y > 0.0F) {
                    fallDistance = 0.0F;
                } else {
                    fallDistance -= vel.y;
                }
            }
            return fallDistance;
        }
        return 0.0F;
    }
    
    public boolean canCritical(final int predict) {
        if (CombatManager.getInstance().getTarget() == null) {
            return false;
        }
        final float cps = gameClient.player.getAttackStrengthScale(0.5f + predict);
        if (gameClient.player.isPassenger() && cps > 0.92) {
            return true;
        }
        final boolean default_ = cps > (gameClient.player.getMainHandItem().isEmpty() ? 0.99F : 0.94F) && this.getFallDistance(1 + predict) > 0.0F && !gameClient.player.onGround() && !gameClient.player.onClimbable() && !gameClient.player.isInWater();
        if (!gameClient.player.isInWater() && !gameClient.player.onClimbable()) {
            if (KillAuraModule.attackExtensions.isSelected(KillAuraAttackExtensions.SMART_CRITICALS) && gameClient.player.onGround()) {
                return cps > (gameClient.player.getMainHandItem().isEmpty() ? 0.99F : 0.94F);
            }
            final boolean smart = default_ && gameClient.player.getPosition(1 + predict).multiply(1.0, 0.0, 1.0).distanceTo(CombatManager.getInstance().getTarget().getPosition(1 + predict).multiply(1.0, 0.0, 1.0)) <= ((KillAuraModule) ModuleManager.getInstance().getModule(KillAuraModule.class)).getAttackRange();
            return smart | (predict > 0 && this.canCritical(predict - 1));
        }
        else {
            return cps > (gameClient.player.getMainHandItem().isEmpty() ? 0.99F : 0.94F);
        }
    }
    
    public boolean shouldAttackCritically(final AttackContext context) {
        return !gameClient.player.onGround() && CombatManager.getInstance().getTarget() != null && (this.canCritical(1) || this.canAttack(context, true));
    }
    
    public int findAxeSlot() {
        for (int i = 0; i < 9; ++i) {
            if (gameClient.player.getInventory().getItem(i).getItem() instanceof AxeItem) {
                return i;
            }
        }
        return -1;
    }
    
    public static float squaredDistanceToEye(@NotNull final Vec3 target) {
        if (gameClient.player == null) {
            return 0.0F;
        }
        
        final double diffX = target.x - gameClient.player.getX();
        final double diffY = target.y - (gameClient.player.getY() + gameClient.player.getEyeHeight(gameClient.player.getPose()));
        final double diffZ = target.z - gameClient.player.getZ();
        
        return (float) (diffX * diffX + diffY * diffY + diffZ * diffZ);
    }
    
    public static float getSquaredRotateDistance(final Entity ignored) {
        final float dist = KillAuraModule.rotateRange.getValue().floatValue();
        return dist * dist;
    }
    
    // Samples points across the target's bounding box and checks whether any is within rotate range
    public static boolean isWithinRotateRange(final Entity target) {
        Vec3 eyes = target.position();
        eyes = eyes.add(0.0, target.getEyeHeight(target.getPose()), 0.0);
        
        if (squaredDistanceToEye(eyes) > getSquaredRotateDistance(target) + 4.0F) {
            return false;
        }
        
        float width = (float) (target.getBoundingBox().getXsize() / 2.0D);
        
        for (float x = -width; x <= width; x += 0.15F) {
            for (float z = -width; z <= width; z += 0.15F) {
                for (float y = 0.05F; y <= target.getBoundingBox().getYsize(); y += 0.25F) {
                    Vec3 vec = new Vec3(target.getX() + x, target.getY() + y, target.getZ() + z);
                    
                    if (squaredDistanceToEye(vec) > getSquaredRotateDistance(target)) {
                        continue;
                    }
                    
                    return true;
                }
            }
        }
        
        return false;
    }
    
    public boolean breakShield(final LivingEntity target, boolean looking, boolean breakShield) {
        final int axeSlot = this.findAxeSlot();
        if (axeSlot == -1) {
            return false;
        }
        
        if (!breakShield) {
            return false;
        }
        
        if (!(target instanceof Player)) {
            return false;
        }
        
        if (!target.isUsingItem() && !looking) {
            return false;
        }
        
        if (target.getOffhandItem().getItem() != Items.SHIELD && ((Player) target).getMainHandItem().getItem() != Items.SHIELD) {
            return false;
        }
        
        if (axeSlot >= 9) {
            gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, axeSlot, gameClient.player.getInventory().getSelectedSlot(), ContainerInput.SWAP, gameClient.player);
            GameAccessor.sendPacket(new ServerboundContainerClosePacket(gameClient.player.containerMenu.containerId));
            gameClient.gameMode.attack(gameClient.player, target);
            gameClient.player.swing(InteractionHand.MAIN_HAND);
            gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, axeSlot, gameClient.player.getInventory().getSelectedSlot(), ContainerInput.SWAP, gameClient.player);
            GameAccessor.sendPacket(new ServerboundContainerClosePacket(gameClient.player.containerMenu.containerId));
        }
        else {
            GameAccessor.sendPacket(new ServerboundSetCarriedItemPacket(axeSlot));
            gameClient.gameMode.attack(gameClient.player, target);
            gameClient.player.swing(InteractionHand.MAIN_HAND);
            GameAccessor.sendPacket(new ServerboundSetCarriedItemPacket(gameClient.player.getInventory().getSelectedSlot()));
        }
        
        NotifyHud.postNotification(new NotifyHud.Notification(NotifyHud.NotificationSeverity.INFO, "Broke shield!", 5000L, NotifyHud.createIcon('B')));
        
        return true;
    }
    
    public void attack(final AttackContext ctx) {
        this.lastContext = ctx;
        final boolean flag = this.canAttack(ctx, false);
        if (flag) {
            if (this.breakShield(ctx.getTarget(), false, ctx.isBreakShield())) {
                return;
            }
            if (gameClient.player.isBlocking() && ctx.isUnpressShield()) {
                gameClient.gameMode.releaseUsingItem(gameClient.player);
            }
            SoundsModule.playHitSound();
            gameClient.gameMode.attack(gameClient.player, ctx.getTarget());
            gameClient.player.swing(InteractionHand.MAIN_HAND);
            attackCooldown = 0.0F;
            ((ClickEffectModule) ModuleManager.getInstance().getModule(ClickEffectModule.class)).resetClick();
        }
    }
    
    public void attackWith(final AttackContext ctx, final ClickRequestEvent clickRequest) {
        this.lastContext = ctx;
        final boolean flag = this.canAttack(ctx, false);
        if (flag) {
            if (this.breakShield(ctx.getTarget(), false, ctx.isBreakShield())) {
                return;
            }
            if (gameClient.player.isBlocking() && ctx.isUnpressShield()) {
                gameClient.gameMode.releaseUsingItem(gameClient.player);
            }
            SoundsModule.playHitSound();
            clickRequest.setAttackClick(true);
            attackCooldown = 0.0F;
            ((ClickEffectModule) ModuleManager.getInstance().getModule(ClickEffectModule.class)).resetClick();
        }
    }
    
    public boolean canAttack(final AttackContext ctx, final boolean looking) {
        final Rotation sentAim = ctx.getAngle();
        if (sentAim != null) {
            final Vec3 sentEye = gameClient.player.getEyePosition(1.0F);
            final Vec3 sentEnd = sentEye.add(sentAim.getRotationVec().scale(ctx.getMaximumRange()));
            if (!RaycastUtils.intersectsBox(sentEye, sentEnd, ctx.getTarget().getBoundingBox())) {
                return false;
            }
        }
        if (ctx.isRaycast()) {
            final Rotation aim = (ctx.getAngle() != null) ? ctx.getAngle() : RotationManager.lastUncancelledPacketRotation;
            final Vec3 aimVec = aim.getRotationVec();
            final Vec3 eye = gameClient.player.getEyePosition(1.0F);
            final Vec3 end = eye.add(aimVec.scale(ctx.getMaximumRange()));
            if (!RaycastUtils.intersectsBox(eye, end, ctx.getTarget().getBoundingBox())) {
                return false;
            }
        }
        else {
            if (!isWithinRotateRange(ctx.getTarget())) {
                return false;
            }
        }
        if (ctx.isLegitRaycast()) {
            boolean hasLos = gameClient.player.hasLineOfSight(ctx.getTarget());
            if (!hasLos) {
                final Rotation fallback = (ctx.getAngle() != null) ? ctx.getAngle() : RotationManager.effectiveRotation;
                if (fallback == null) {
                    return false;
                }
                final EntityHitResult entityHit = RaycastUtils.raycastEntity(ctx.getMaximumRange(), fallback, entity -> entity == ctx.getTarget());
                final BlockHitResult blockHit = RaycastUtils.raycastBlock(ctx.getMaximumRange(), fallback, false);
                // A block hit closer than the target means the attack would go through a wall
                if (blockHit != null) {
                    if (entityHit == null || gameClient.player.getEyePosition().distanceToSqr(blockHit.getLocation()) < gameClient.player.getEyePosition().distanceToSqr(entityHit.getLocation())) {
                        return false;
                    }
                }
            }
        }
        if (ctx.isLegitClick()) {
            final boolean blockingItem = gameClient.player.isUsingItem() && !((MultiTaskModule) ModuleManager.getInstance().getModule(MultiTaskModule.class)).isEnabled();
            final boolean foodMain = gameClient.player.getMainHandItem().has(DataComponents.FOOD);
            final boolean foodOff = gameClient.player.getOffhandItem().has(DataComponents.FOOD);
            final boolean mainHand = gameClient.player.getUsedItemHand() == InteractionHand.MAIN_HAND;
            final boolean offHand = gameClient.player.getUsedItemHand() == InteractionHand.OFF_HAND;
            if (blockingItem && ((foodMain && mainHand) || (foodOff && offHand))) {
                return false;
            }
        }
        if (ctx.isConstantCps()) {
            if (!scheduler.canAttackAtCps(ctx.getCps())) {
                this.timer.reset();
                return false;
            }
        }
        else {
            if (isCpsLimited(ctx)) {
                this.timer.reset();
                return false;
            }
        }
        if (ctx.getAttackDelay() != 0.0f) {
            if (!this.timer.hasElapsed((long) ctx.getAttackDelay())) {
                return false;
            }
            this.timer.reset();
        }
        if (ctx.isOnlyCriticals()) {
            if (isUnsafeForCritical()) {
                return false;
            }
            if (!canFallCritical()) {
                return false;
            }
        }
        else if (ctx.isSmartCriticals() && gameClient.player.jumping && !isInCobweb()) {
            if (isUnsafeForCritical()) {
                return false;
            }
            if (!canFallCritical()) {
                return false;
            }
        }
        return true;
    }
    
    public static boolean isTargetHitByRay(final Entity entity, final Entity other, final Rotation rotation, final double range) {
        final Vec3 eyePos = entity.getEyePosition(1.0F);
        final Vec3 dir = rotation.getRotationVec();
        final double rangeSq = range * range;
        
        final Vec3 endPos = eyePos.add(dir.x * range, dir.y * range, dir.z * range);
        final AABB box = entity.getBoundingBox().expandTowards(dir.scale(range)).inflate(1.0D, 1.0D, 1.0D);
        final EntityHitResult result = ProjectileUtil.getEntityHitResult(entity, eyePos, endPos, box, e -> !e.isSpectator() && e.isPickable() && e == other, rangeSq);
        
        if (result == null) {
            return false;
        }
        
        final double distSq = eyePos.distanceToSqr(result.getLocation());
        return distSq <= rangeSq && hasClearLine(eyePos, result.getLocation());
    }
    
    public static boolean hasClearLine(final Vec3 from, final Vec3 to) {
        return gameClient.level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, gameClient.player)).getType() == HitResult.Type.MISS;
    }
    
    public boolean isWrongEntity(final AttackContext ctx, final Entity entity) {
        return ctx.isRaycast() && entity != ctx.getTarget();
    }
    
    public static boolean isCpsLimited(final AttackContext ctx) {
        return !scheduler.canAttack(ctx.getTarget(), ctx.isDynamicCps());
    }
    
    public static boolean isInCobweb() {
        final BlockPos pos = BlockPos.containing(gameClient.player.position());
        return gameClient.level.getBlockState(pos).getBlock() == Blocks.COBWEB ? true : gameClient.level.getBlockState(pos.above()).getBlock() == Blocks.COBWEB;
    }
    
    public static boolean isUnsafeForCritical() {
        return gameClient.player.hasEffect(MobEffects.BLINDNESS) || gameClient.player.hasEffect(MobEffects.LEVITATION) || Attacker.isInCobweb() || gameClient.player.isUnderWater() || gameClient.player.isInLava() || gameClient.player.onClimbable();
    }
    
    public static boolean canFallCritical() {
        return gameClient.player.isFallFlying() ? true : (!gameClient.player.onGround() && FallDistanceTracker.getInstance().getDistance() > 0.0F);
    }
    
    public Entity getRayTracingEntity(final AttackContext ctx) {
        final EntityHitResult result = RaycastUtils.raycastEntity(ctx.getMaximumRange(), ctx.getAngle(), entity -> ctx.isRaycast());
        return result != null ? result.getEntity() : null;
    }
    
    public boolean canSeeEntity(final Entity entity) {
        final Vec3 eye = gameClient.player.getEyePosition();
        final Vec3 center = entity.position().add(0.0, entity.getBbHeight() / 2.0f, 0.0);
        return gameClient.level.clip(new ClipContext(eye, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, gameClient.player)).getType() == HitResult.Type.MISS;
    }
}
