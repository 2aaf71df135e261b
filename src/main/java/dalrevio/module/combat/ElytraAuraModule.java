package dalrevio.module.combat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.combat.ElytraAntiAim;
import dalrevio.combat.ElytraAttackHelper;
import dalrevio.combat.ElytraFireworkHelper;
import dalrevio.combat.ElytraPacketBuffer;
import dalrevio.combat.ElytraTargetPoints;
import dalrevio.event.EnemyEvent;
import dalrevio.event.PacketEvent;
import dalrevio.event.PlayerInputEvent;
import dalrevio.event.PlayerPositionEvent;
import dalrevio.event.Render3dEvent;
import dalrevio.event.PreMoveEvent;
import dalrevio.event.UnresolvedType016;
import dalrevio.event.VelocityRotationEvent;
import dalrevio.service.CombatManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.MathUtils;
import dalrevio.util.Stopwatch;
import dalrevio.world.BlockPlacementRequestPriority;
import dalrevio.world.EntityResolverAccess;
import dalrevio.world.MovementFixMode;
import dalrevio.world.Rotation;
import dalrevio.world.RotationManager;

import eu.syrino.api.module.data.Category;

import java.awt.Color;
import java.util.Random;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

@ModuleDescriptor(
        name = "Elytra Aura",
        category = Category.COMBAT,
        subcategory = "ELYTRA"
)
public class ElytraAuraModule extends dalrevio.Module {
    public static final NumberSetting rotateRange;
    public static final NumberSetting attackRange;
    public static final EnumSetting<ElytraAuraFeatures> features;
    public static final BooleanSetting smartFirework;
    public static final NumberSetting fireworkDelay;
    public static final EnumSetting<ElytraAuraFreezeWhen> freezeWhen;
    public static final BooleanSetting smartAntiAimTime;
    public static final NumberSetting antiAimDelay;
    public static final BooleanSetting onlyAimWhenTargetAttack;
    public static final EnumSetting<ElytraAuraAntiAimWhen> antiAimWhen;
    public static final EnumSetting<ElytraAuraAntiAimType> antiAimType;
    public static final NumberSetting rollingStrength;
    public static final BooleanSetting jitterAntiAim;
    public static final EnumSetting<ElytraAuraFakeLagCondition> fakeLagCondition;

    Stopwatch stopwatch = new Stopwatch();
    Stopwatch swingStopwatch = new Stopwatch();
    Stopwatch hitStopwatch = new Stopwatch();
    public Stopwatch antiAimStopwatch = new Stopwatch();

    public Rotation antiAimRotation = new Rotation(0, 0);
    public float aimScale = 1;
    public double lastTargetY;
    public int hitCount = 0;
    public boolean rollingDirection = false;
    public boolean frozen = false;
    public boolean antiAimActive = false;
    public boolean antiAimSet = false;
    public Vec3 lastTargetPos;
    private LivingEntity lastTarget;
    public boolean paused = false;

    public boolean isRecentlyFlying(LivingEntity player) {
        return checkRecentlyFlying(player);
    }

    public boolean checkRecentlyFlying(LivingEntity player) {
        if (player == null) return false;
        return swingStopwatch.hasElapsed(1500) && player.isFallFlying();
    }

    // A gliding target below firework speed
    public boolean isSlowed(LivingEntity target) {
        return target.isFallFlying() && ElytraTargetPoints.getSpeed(target) < 25;
    }

    public float[] getDeltas(Rotation rotation) {
        var yaw = Mth.wrapDegrees(rotation.yaw() - RotationManager.effectiveRotation.yaw());
        var pitch = (rotation.pitch() - RotationManager.effectiveRotation.pitch());

        return new float[]{yaw, Mth.clamp(pitch, -90, 90)};
    }

    public static ElytraAuraModule getInstance() {
        return (ElytraAuraModule) getSelfInstance(ElytraAuraModule.class);
    }

    private static final SettingGroup defensiveSettings;
    private static final SettingGroup fakeLagSettings;

    public Rotation computeRotationTo(Vec3 vec3, boolean worldPoint) {
        var vec = worldPoint ? vec3.subtract(gameClient.player.getEyePosition()) : vec3;
        var yaw = (float) ((Math.toDegrees(Math.atan2(vec.z, vec.x)) - 90)
                - RotationManager.effectiveRotation.yaw() + 180 + 360 - 180);
        var targetyaw = RotationManager.effectiveRotation.yaw() + yaw;
        var dist = Math.hypot(vec.z, vec.x);
        var pitch = Mth.clamp((float) -Math.toDegrees(Math.atan2(vec.y, dist)), -90, 90);
        targetyaw = Mth.wrapDegrees(targetyaw);
        var lookTarget = CombatManager.getInstance().getTarget();

        var deltas = getDeltas(new Rotation(targetyaw, pitch));
        var yawdelta = deltas[0] / 1.5f;
        var pitchdelta = deltas[1] / 3f;

        if (features.isSelected(ElytraAuraFeatures.PREDICT_LOOK)
                && lookTarget != null
                && gameClient.player.position().distanceTo(ElytraTargetPoints.getFinalTargetVector(lookTarget, false)) > 3.4f
                && lookTarget.isFallFlying()
                && !antiAimActive
                && !ElytraTargetPoints.isStationary(lookTarget)
        ) {
            if (yawdelta > 4f) {
                targetyaw = (targetyaw + yawdelta);
            }
            if (pitchdelta > 3f) {
                pitch = (pitch + pitchdelta);
            }
        }

        return new Rotation(targetyaw, pitch);
    }

    public static boolean hasSolidBlockBelow(LivingEntity player, int depth) {
        BlockPos start = player.blockPosition();
        Level level = player.level();

        for (int i = 1; i <= depth; i++) {
            BlockPos pos = start.below(i);
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && state.getFluidState().isEmpty() && state.blocksMotion()) {
                return true;
            }
        }
        return false;
    }

    public boolean shouldAntiAim(LivingEntity target) {
        if (target == null) return false;

        if (!antiAimWhen.isSelected(ElytraAuraAntiAimWhen.TARGET_NOT_GLIDING)) {
            return true;
        }

        return !target.isFallFlying() || target.onGround() || ElytraTargetPoints.isStationary(target) ||
                hasSolidBlockBelow(target, 1);
    }

    public Vec2[] getYawVectors() {
        var targetplayer = CombatManager.getInstance().getTarget();
        if (targetplayer == null) {
            return new Vec2[]{new Vec2(0f, 0f)};
        }

        return getYawVectorByMode(ElytraAuraModule.antiAimType.getValue());
    }

    private Vec2[] getYawVectorByMode(ElytraAuraAntiAimType antiAimType) {
        return switch (antiAimType) {
            case ONE_SIDED -> new Vec2[]{
                    new Vec2(180f, 0f)
            };
            case HORIZONTAL, ROLLING -> new Vec2[]{
                    new Vec2(360f, 0f)
            };
            case RANDOM -> new Vec2[]{
                    new Vec2(180f, 0f), new Vec2(135f, 0f),
                    new Vec2(90f, 0f), new Vec2(45f, 0f),
                    new Vec2(-45f, 0f), new Vec2(-90f, 0f),
                    new Vec2(-135f, 0f), new Vec2(0f, 0f)
            };
        };
    }

    public ElytraAuraModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    static {
        rotateRange = new NumberSetting("Rotate Range", 40, 10, 75, 1, null).setUnit("blocks");
        attackRange = new NumberSetting("Attack Range", 3, 3, 6, 0.01, null).setUnit("blocks");
        features = new EnumSetting<>("Features", true, ElytraAuraFeatures.AUTO_LAUNCH, ElytraAuraFeatures.AUTO_FIREWORK);
        smartFirework = new BooleanSetting("Smart Firework", true, new SettingGroup("Firework", () -> features.isSelected(ElytraAuraFeatures.AUTO_FIREWORK)));
        fireworkDelay = new NumberSetting("Delay Firework", 500, 100, 1000, 50, new SettingGroup("Firework", () -> !smartFirework.getValue() && features.isSelected(ElytraAuraFeatures.AUTO_FIREWORK))).setUnit("ms");
        freezeWhen = new EnumSetting<ElytraAuraFreezeWhen>("Freeze When", true, new SettingGroup("Air Stuck", () -> features.isSelected(ElytraAuraFeatures.FREEZE)), ElytraAuraFreezeWhen.NEAR_TARGET);
        defensiveSettings = new SettingGroup("Defensive Settings", () -> features.isSelected(ElytraAuraFeatures.ANTIAIM));
        smartAntiAimTime = new BooleanSetting("Smart AntiAim Time", false, defensiveSettings);
        antiAimDelay = new NumberSetting("AntiAim Delay", 250, 150, 500, 25, new SettingGroup("Defensive Settings", () -> features.isSelected(ElytraAuraFeatures.ANTIAIM) && !smartAntiAimTime.getValue())).setUnit("ms");
        onlyAimWhenTargetAttack = new BooleanSetting("Only aim when target attack", false, defensiveSettings);
        antiAimWhen = new EnumSetting<>("AntiAim when", false, defensiveSettings, ElytraAuraAntiAimWhen.TARGET_NOT_GLIDING);
        antiAimType = new EnumSetting<>("AntiAim Type", false, defensiveSettings, ElytraAuraAntiAimType.HORIZONTAL);
        rollingStrength = new NumberSetting("Rolling Strength", 24, 8, 32, 1, new SettingGroup("fsdfsd445 Settings", () -> features.isSelected(ElytraAuraFeatures.ANTIAIM) && antiAimType.isSelected(ElytraAuraAntiAimType.ROLLING)));
        jitterAntiAim = new BooleanSetting("Jitter AntiAim", true, defensiveSettings);
        fakeLagSettings = new SettingGroup("fsdfsggd Settings", () -> features.isSelected(ElytraAuraFeatures.FAKE_LAG));
        fakeLagCondition = new EnumSetting<>("FakeLag Condition", false, fakeLagSettings, ElytraAuraFakeLagCondition.TARGET_NO_FALL_FLYING);
    }

    private final EventListener<PacketEvent> packetListener = event -> {
        if (!paused) {
            if (!features.isSelected(ElytraAuraFeatures.RANGE_BYTER)) {
                ElytraPacketBuffer.on(event);
            }
        }
    };

    private final EventListener<UnresolvedType016> tickListener = event -> {
        if (!features.isSelected(ElytraAuraFeatures.RANGE_BYTER)) {
            ElytraPacketBuffer.on(event);
        }
        if (gameClient.player == null || gameClient.level == null) return;

        if (CombatManager.getInstance().getTarget() == null) {
            antiAimActive = false;
            antiAimStopwatch.reset();
            return;
        }

        lastTargetY = gameClient.player.getY();

        var targetPoint = ElytraTargetPoints.getPointOnTarget(CombatManager.getInstance().getTarget());

        if (CombatManager.getInstance().getTarget() != null && gameClient.player.isFallFlying()) {
            if (CombatManager.getInstance().getTarget() instanceof AbstractClientPlayer targetPlayer) {
                var holdingSword = targetPlayer.getMainHandItem().getItem() instanceof AxeItem ||
                        targetPlayer.getMainHandItem().getItem().equals(Items.NETHERITE_SWORD) ||
                        targetPlayer.getMainHandItem().getItem().equals(Items.DIAMOND_SWORD) ||
                        targetPlayer.getMainHandItem().getItem().equals(Items.GOLDEN_SWORD) ||
                        targetPlayer.getMainHandItem().getItem().equals(Items.WOODEN_SWORD) ||
                        targetPlayer.getMainHandItem().getItem().equals(Items.IRON_SWORD) ||
                        targetPlayer.getMainHandItem().getItem().equals(Items.STONE_SWORD);

                if (targetPlayer.swinging) {
                    swingStopwatch.reset();
                }
                if (targetPlayer != lastTarget) {
                    hitCount = 0;
                }
                lastTarget = targetPlayer;
                if (targetPlayer.swinging) {
                    if (holdingSword) {
                        if (gameClient.player.position().distanceTo(targetPoint) < 4) {
                            if (gameClient.player.hurtTime == 0) {
                                if (hitStopwatch.hasElapsed(300)) {
                                    hitStopwatch.reset();
                                    hitCount++;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (CombatManager.getInstance().getTarget() != null && gameClient.player.isFallFlying()) {
            LivingEntity target = CombatManager.getInstance().getTarget();
            Vec3 targetVector = ElytraTargetPoints.getFinalTargetVector(target, false);
            RotationManager.requestRotation(this, antiAimActive ? new Rotation(antiAimType.isSelected(ElytraAuraAntiAimType.ROLLING) ? (jitterAntiAim.getValue() && antiAimActive ? RotationManager.effectiveRotation.yaw() + MathUtils.randomFloat(-20, 20)
                    : RotationManager.effectiveRotation.yaw()) + (antiAimType.isSelected(ElytraAuraAntiAimType.ROLLING) && antiAimActive ? rollingStrength.getValue().intValue() * (rollingDirection ? -1 : 1) : 0) : antiAimRotation.yaw(), antiAimRotation.pitch()) : computeRotationTo(
                    targetVector,
                    true
            ), BlockPlacementRequestPriority.VERY_IMPORTANT, 180, 180, MovementFixMode.STRICT);
        }

        ElytraFireworkHelper.tryUseFirework(CombatManager.getInstance().getTarget());
        if (CombatManager.getInstance().getTarget() != null) {
            ElytraAttackHelper.attack(CombatManager.getInstance().getTarget());
        }

        lastTargetPos = ((EntityResolverAccess) CombatManager.getInstance().getTarget()).getServerPos();
    };

    private final EventListener<PlayerPositionEvent> positionListener = event -> {
        if (!features.isSelected(ElytraAuraFeatures.RANGE_BYTER)) {
            ElytraPacketBuffer.on(event);
        }
    };

    private final EventListener<Render3dEvent> renderListener = event -> {
        if (!features.isSelected(ElytraAuraFeatures.RANGE_BYTER)) {
            ElytraPacketBuffer.on(event);
        }
        var target = CombatManager.getInstance().getTarget();
        var hurtTime = target != null && target.hurtTime < 7;
        var attackStrength = gameClient.player.getAttackStrengthScale(1.5f);
        boolean timeToAim = attackStrength > 0.6f;
        if (target != null) {
            var b = !onlyAimWhenTargetAttack.getValue() ?
                    (smartAntiAimTime.getValue() ?
                            (hurtTime & timeToAim) : antiAimStopwatch.hasElapsed(antiAimDelay.getValue().longValue())
                    ) : ((isRecentlyFlying(target) || ElytraTargetPoints.isStationary(target)) && antiAimStopwatch.hasElapsed(antiAimDelay.getValue().longValue())) ||
                            ((EntityResolverAccess) target).getServerPos().distanceTo(gameClient.player.getEyePosition()) < (target.getPosition(gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true)).distanceTo(gameClient.player.getEyePosition())) && target.isFallFlying();
            if (antiAimActive && b) {
                antiAimActive = false;
                antiAimStopwatch.reset();
            }
        } else {
            antiAimActive = false;
        }

        if (target != null) {
            Vec3 targetVector = ElytraTargetPoints.getFinalTargetVector(target, false);
            event.getRender3d().addBox(new AABB(targetVector.subtract(0.1f), targetVector.add(0.1f)), Color.white);
        }

    };

    private final EventListener<PreMoveEvent> moveListener = event -> {
        if (!features.isSelected(ElytraAuraFeatures.RANGE_BYTER)) {
            ElytraPacketBuffer.on(event);
        }
        if (features.isSelected(ElytraAuraFeatures.FREEZE)) {
            if (CombatManager.getInstance().getTarget() != null && gameClient.player.isFallFlying() && gameClient.player.position().y() > CombatManager.getInstance().getTarget().position().y()) {
                float distance = gameClient.player.distanceTo(CombatManager.getInstance().getTarget());

                LivingEntity target = CombatManager.getInstance().getTarget();

                var holdingSword = target.getMainHandItem().getItem() instanceof AxeItem ||
                        target.getMainHandItem().getItem().equals(Items.NETHERITE_SWORD) ||
                        target.getMainHandItem().getItem().equals(Items.DIAMOND_SWORD) ||
                        target.getMainHandItem().getItem().equals(Items.GOLDEN_SWORD) ||
                        target.getMainHandItem().getItem().equals(Items.WOODEN_SWORD) ||
                        target.getMainHandItem().getItem().equals(Items.IRON_SWORD) ||
                        target.getMainHandItem().getItem().equals(Items.STONE_SWORD);

                if (freezeWhen.isSelected(ElytraAuraFreezeWhen.NEAR_TARGET)) {
                    if (distance < ElytraAttackHelper.getAttackRange(CombatManager.getInstance().getTarget()) && !ElytraTargetPoints.isStationary(CombatManager.getInstance().getTarget()) && !isRecentlyFlying(target)) {
                        frozen = true;
                        event.setCancelled(true);
                    } else {
                        frozen = false;
                    }
                }
                if (freezeWhen.isSelected(ElytraAuraFreezeWhen.NOT_MOVING_TARGET)) {
                    if (distance > 6 && holdingSword
                            && lastTargetPos.distanceTo(((EntityResolverAccess) target).getServerPos()) < 0.5
                            && ElytraTargetPoints.isStationary(CombatManager.getInstance().getTarget()) && !target.onGround() && !isRecentlyFlying(target)) {
                        frozen = true;
                        event.setCancelled(true);
                    } else {
                        frozen = false;
                    }
                }
            }
        }
    };

    private final EventListener<VelocityRotationEvent> rotationListener = event -> {
        if (!features.isSelected(ElytraAuraFeatures.RANGE_BYTER)) {
            ElytraPacketBuffer.on(event);
        }
        if (CombatManager.getInstance().getTarget() != null && features.isSelected(ElytraAuraFeatures.RANGE_BYTER)) {
            LivingEntity target = CombatManager.getInstance().getTarget();

            // Steer toward a point on a 5-block circle around the target, a bit ahead of the current angle
            double angle = Math.atan2(gameClient.player.getZ() - target.getZ(), gameClient.player.getX() - target.getX());
            angle += 4 / gameClient.player.position().distanceTo(target.position());

            double x = target.getX() + 5 * Math.cos(angle);
            double z = target.getZ() + 5 * Math.sin(angle);

            double dx = x - gameClient.player.getX();
            double dz = z - gameClient.player.getZ();

            double yaw = Math.toDegrees(Math.atan2(dz, dx)) - 90;

            event.yaw = (float) yaw;
        }
    };

    private final EventListener<EnemyEvent> enemyListener = event -> {
        if (!features.isSelected(ElytraAuraFeatures.RANGE_BYTER)) {
            ElytraPacketBuffer.on(event);
        }
        if (gameClient.player != null && gameClient.level != null) {
            if (CombatManager.getInstance().getTarget() != null && event.getEnemy() == CombatManager.getInstance().getTarget()) {
                rollingDirection = new Random().nextBoolean();
                if (shouldAntiAim(CombatManager.getInstance().getTarget()) && !isRecentlyFlying(CombatManager.getInstance().getTarget())) {
                    if (event.getEnemy() == CombatManager.getInstance().getTarget()) {
                        if (!features.isSelected(ElytraAuraFeatures.FREEZE)) {
                            if (!antiAimActive) {
                                antiAimActive = true;
                                antiAimStopwatch.reset();
                                antiAimRotation = new Rotation((float) ElytraAntiAim.chooseRotation(CombatManager.getInstance().getTarget(), getYawVectors(), ElytraFireworkHelper.parsePitchOffsets("-18")).x, (float) ElytraAntiAim.chooseRotation(CombatManager.getInstance().getTarget(), getYawVectors(), ElytraFireworkHelper.parsePitchOffsets("-18")).y);
                                antiAimSet = true;
                            }
                        }
                    }
                }
            }

        }

    };

    private final EventListener<PlayerInputEvent> inputListener = event -> {
        if (features.isSelected(ElytraAuraFeatures.AUTO_LAUNCH)) {
            if (CombatManager.getInstance().getTarget() != null) {
                event.setJumping(gameClient.player.tickCount % 3 == 0);
            }
        }

        if (!features.isSelected(ElytraAuraFeatures.RANGE_BYTER)) {
            ElytraPacketBuffer.on(event);
        }
    };

    @Override
    protected void onEnable() {
        super.onEnable();
        resetState();
    }

    public void resetState() {
        hitCount = 0;
        swingStopwatch.reset();
        hitStopwatch.reset();
        antiAimStopwatch.reset();
        antiAimActive = false;
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        resetState();
    }

    public enum ElytraAuraFeatures {
        AUTO_LAUNCH,
        AUTO_FIREWORK,
        FAKE_LAG,
        FREEZE,
        PREDICT_LOOK,
        ANTIAIM,
        RANGE_BYTER
    }

    public enum ElytraAuraFreezeWhen {
        NEAR_TARGET,
        NOT_MOVING_TARGET
    }

    public enum ElytraAuraAntiAimType {
        ONE_SIDED,
        HORIZONTAL,
        ROLLING,
        RANDOM
    }

    public enum ElytraAuraAntiAimWhen {
        TARGET_NOT_GLIDING,
        ALWAYS
    }

    public enum ElytraAuraFakeLagCondition {
        ALWAYS,
        TARGET_NO_FALL_FLYING
    }

    public enum ElytraAuraAimPoint {
        FIREWORK,
        RESOLVE,
        CENTER,
        DEFAULT
    }
}
