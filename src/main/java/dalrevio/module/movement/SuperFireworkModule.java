package dalrevio.module.movement;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.TimerMultiplier;
import dalrevio.combat.ElytraTargetPoints;
import dalrevio.event.PacketEvent;
import dalrevio.event.TickEvent;
import dalrevio.event.VelocityRotationEvent;
import dalrevio.module.combat.ElytraAuraModule;
import dalrevio.service.CombatManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.MathUtils;
import dalrevio.util.Stopwatch;
import dalrevio.world.RotationManager;

import eu.syrino.api.module.data.Category;

import java.util.function.BooleanSupplier;

import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

@ModuleDescriptor(
        name = "Super Firework",
        category = Category.MOVEMENT,
        subcategory = "RAGE"
)
public class SuperFireworkModule extends dalrevio.Module {
    private final Stopwatch timer = new Stopwatch();
    private boolean positionPacketReceived = false;
    private boolean timerBoosted = false;
    public float boostProgress = 0F;

    public SuperFireworkModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private static final BooleanSetting boostWhenDefending = new BooleanSetting("Boost when defending", true);

    private static final EnumSetting<SuperFireworkDefensive> defensive = new EnumSetting<>("Defensive", false, new SettingGroup("dsa", (BooleanSupplier) boostWhenDefending::getValue), SuperFireworkDefensive.DISABLE);
    private static final NumberSetting boostMultiplier = new NumberSetting("Boost Multiplier", 0.3F, 0d, 2.5d, 0.1d);
    private static final NumberSetting boostTimerMultiplier = new NumberSetting("Boost Timer Multiplier", 1.0d, 1.0d, 1.5d, 0.01d);
    private static final NumberSetting boostMotionMultiplier = new NumberSetting("Boost Motion Multiplier", 1.0d, 1.0d, 1.5d, 0.01d);

    private static final BooleanSetting distillSlowed = new BooleanSetting("Distill slowed", true);

    @Override
    protected void onDisable() {
        super.onDisable();
        TimerMultiplier.setMultiplier(1F);
    }

    private final EventListener<PacketEvent> packetListener = event -> {
        if (event.getPacket() instanceof ClientboundPlayerPositionPacket) {
            positionPacketReceived = true;
        }
    };

    // Every 40 ms while gliding, nudges the progress value; a position correction from the server resets it
    private final EventListener<TickEvent> tickListener = event -> {
        if (timerBoosted && !gameClient.player.isFallFlying()) {
            TimerMultiplier.setMultiplier(1F);
            timerBoosted = false;
        }
        if (timer.hasElapsed(40) && gameClient.player.isFallFlying()) {
            if (!positionPacketReceived) {
                boostProgress += 0.0001F;
            }
            if (gameClient.player.tickCount % 10 == 0) {
                boostProgress -= 0.0005F;
            }
            if (boostProgress > 0.0011F) {
                boostProgress = 0F;
            }

            if (positionPacketReceived) {
                boostProgress = 0F;
                positionPacketReceived = false;
            }

            timer.reset();
        }
    };

    public static float getBPS(LivingEntity livingEntity) {
        return (float) (Math.hypot(livingEntity.getX() - livingEntity.xo, Math.hypot(livingEntity.getY() - livingEntity.yo, livingEntity.getZ() - livingEntity.zo)) * 20) * TimerMultiplier.getMultiplier();
    }

    private final EventListener<VelocityRotationEvent> velocityListener = event -> {
        LivingEntity target = CombatManager.getInstance().getTarget();
        float pitch = RotationManager.effectiveRotation.pitch();
        float yaw = ((RotationManager.effectiveRotation.yaw() % 180) > 90 ? (RotationManager.effectiveRotation.yaw() % 180) - 180 : ((RotationManager.effectiveRotation.yaw() % 180) < -90 ? (RotationManager.effectiveRotation.yaw() % 180) + 180 : (RotationManager.effectiveRotation.yaw() % 180)));

        if (gameClient.player.isFallFlying()) {
            TimerMultiplier.setMultiplier(boostTimerMultiplier.getValue().floatValue());
            timerBoosted = true;
        }

        if (gameClient.player.isFallFlying() && getBPS(gameClient.player) < 45) {
            gameClient.player.setDeltaMovement(gameClient.player.getDeltaMovement().scale(boostMotionMultiplier.getValue().floatValue()));
        }

        var velocity = RotationManager.effectiveRotation.getRotationVec();
        var speedY = Math.max(0.2f, Math.abs(velocity.y));

        // Extra boost peaks when the yaw is diagonal (45 degrees off an axis)
        var speed = 1.5d + boostMultiplier.getValue().floatValue() * Math.pow(1-Math.abs(Mth.wrapDegrees(45 - (((gameClient.player.getYRot() % 90) + 90) % 90))) / 45.0f, 2);
        event.speedx = speed + speedY * 0.735;
        event.speedz = event.speedx;
        event.speedy = speedY * 1.3;

        if (boostWhenDefending.getValue() && ElytraAuraModule.getInstance().antiAimActive && ElytraAuraModule.features.isSelected(ElytraAuraModule.ElytraAuraFeatures.ANTIAIM) && ElytraAuraModule.getInstance().isEnabled() && CombatManager.getInstance().getTarget() != null) {
            switch (defensive.getValue()) {
                case DISABLE -> {
                    event.speedx = 1.5;
                    event.speedz = 1.5;
                    event.speedy = 1.5;
                }
                case SPEED_OF_TARGET -> {
                    var speedOfTarget = ((float) Math.max(ElytraTargetPoints.getSpeed(target) / 20.0F, 1.6));
                    event.speedx = (double) speedOfTarget;
                    event.speedz = (double) speedOfTarget;
                    event.speedy = (double) speedOfTarget;
                }
                case RANDOM -> {
                    float random = MathUtils.randomFloat(0.97F, 1);
                    event.speedx *= random;
                    event.speedz = event.speedx;
                    event.speedy *= random;
                }
            }
        }

        target = CombatManager.getInstance().getTarget();

        if (distillSlowed.getValue() && target != null && ElytraAuraModule.getInstance().isEnabled() && ElytraAuraModule.getInstance().isSlowed(target)) {
            Vec3 slowPos = target.getPosition(gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true)).add(target.getViewVector(gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(true)).scale(8));
            if (gameClient.player.position().distanceTo(slowPos) < 1.5) {
                event.speedx = 1.3F;
                event.speedz = 1.3F;
                event.speedy = 1.3F;
            }
        }
    };


    enum SuperFireworkDefensive {
        DISABLE,
        SPEED_OF_TARGET,
        RANDOM
    }
}
