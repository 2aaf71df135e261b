package dalrevio.module.combat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.PacketActionEvent;
import dalrevio.event.Render3dEvent;
import dalrevio.network.NetworkPacketQueueService;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.Ease;
import dalrevio.util.Stopwatch;

import eu.syrino.api.module.data.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundKeepAlivePacket;
import net.minecraft.network.protocol.common.ServerboundResourcePackPacket;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

@ModuleDescriptor(name = "Lag Range", category = Category.COMBAT, subcategory = "RAGE")
public class LagRangeModule extends dalrevio.Module {

    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final EnumSetting<LagRangeReleaseIf> releaseIf = new EnumSetting<>("Release if", true, generic,
            LagRangeReleaseIf.INTERACTION, LagRangeReleaseIf.ACTION);
    private static final NumberSetting minRange = new NumberSetting("Min Range", 2.0, 1.0, 10.0, 0.01, generic);
    private static final NumberSetting maxRange = new NumberSetting("Max Range", 5.0, 1.0, 10.0, 0.01, generic);
    private static final NumberSetting minDelay = new NumberSetting("Min Delay", 400.0, 1.0, 2000.0, 1.0, generic);
    private static final NumberSetting maxDelay = new NumberSetting("Max Delay", 700.0, 1.0, 2000.0, 1.0, generic);
    private static final NumberSetting pauseDelay = new NumberSetting("Pause delay", 250.0, 1.0, 2000.0, 1.0, generic);
    private static final BooleanSetting renderBox = new BooleanSetting("Render Box", true, generic);

    public final Queue<Packet<?>> packetQueue = new ConcurrentLinkedQueue<>();
    private final Stopwatch timer = new Stopwatch();
    private Vec3 pos;
    private long randomDelay = -1;

    private AnimatedFloat xAnimation, yAnimation, zAnimation;

    public LagRangeModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private final EventListener<Render3dEvent> renderListener = event -> {
        if (gameClient.getEntityRenderDispatcher().camera.isDetached() && renderBox.getValue() && pos != null) {
            xAnimation = AnimatedFloat.update(xAnimation, Animation.builder().setFrom((float) pos.x).setDuration(0.25F).setEase(Ease.SINE_OUT).build());
            yAnimation = AnimatedFloat.update(yAnimation, Animation.builder().setFrom((float) pos.y).setDuration(0.25F).setEase(Ease.SINE_OUT).build());
            zAnimation = AnimatedFloat.update(zAnimation, Animation.builder().setFrom((float) pos.z).setDuration(0.25F).setEase(Ease.SINE_OUT).build());

            float x = xAnimation.getValue();
            float y = yAnimation.getValue();
            float z = zAnimation.getValue();

            event.getRender3d().addBox(new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3));
        }
    };

    private List getTargetsInRange() {
        List targets = new ArrayList<>();
        for (Entity e : this.gameClient.level.entitiesForRendering()) {
            if (this.distanceToEntity(e) >= minRange.getValue().doubleValue() && this.distanceToEntity(e) <= maxRange.getValue().doubleValue() && e instanceof LivingEntity && !(e instanceof net.minecraft.world.entity.monster.Monster)) {
                if (!(e instanceof Player && AntiBotModule.isBot(e)) && !(e instanceof AgeableMob) && !(e instanceof ArmorStand)) {
                    if (!e.isAlive()) {
                        continue;
                    }
                    if (e != this.gameClient.player) {
                        targets.add(e);
                    }
                }
            }
        }
        return targets;
    }

    private double distanceToEntity(Entity entity) {
        return Math.sqrt(this.distanceSqr(gameClient.player.getEyePosition(), entity.getBoundingBox()));
    }

    private double distanceSqr(Vec3 point, AABB box) {
        Vec3 nearest = this.getNearest(point, box);
        return nearest.distanceToSqr(point);
    }

    // Closest point of the box to the given point.
    private Vec3 getNearest(Vec3 point, AABB box) {
        double[] coords = new double[]{point.x, point.y, point.z};
        double[] mins = new double[]{box.minX, box.minY, box.minZ};
        double[] maxs = new double[]{box.maxX, box.maxY, box.maxZ};

        for(int axis = 0; axis <= 2; ++axis) {
            coords[axis] = Math.max(mins[axis], Math.min(coords[axis], maxs[axis]));
        }

        return new Vec3(coords[0], coords[1], coords[2]);
    }

    private long nextRandomDelay() {
        long min = minDelay.getValue().longValue();
        long max = maxDelay.getValue().longValue();
        return ThreadLocalRandom.current().nextLong(Math.min(min, max), Math.max(min, max) + 1);
    }

    private final EventListener<PacketActionEvent> handleQueued = event -> {
        if (gameClient.player == null) return;

        if (randomDelay == -1) {
            randomDelay = nextRandomDelay();
        }

        Packet<?> packet = event.getPacket();

        if (packet instanceof ClientboundSetHealthPacket) {
            timer.reset();
            pos = gameClient.player.position();
            return;
        }

        if (packet instanceof ClientboundExplodePacket explode) {
            var values = Optional.ofNullable(explode.playerKnockback());
            values.ifPresent(knockback -> {
                if (knockback.get().x != 0 || knockback.get().y != 0 || knockback.get().z != 0) {
                    timer.reset();
                    pos = gameClient.player.position();
                }
            });
            return;
        }

        if (packet instanceof ClientboundSetEntityMotionPacket motion) {
            if (motion.id() == gameClient.player.getId() && motion.movement().lengthSqr() != 0) {
                timer.reset();
                pos = gameClient.player.position();
                return;
            }
        }

        if (packet instanceof ClientboundPlayerPositionPacket) {
            timer.reset();
            pos = gameClient.player.position();
            return;
        }

        if (event.getType() != NetworkPacketQueueService.TransferType.SEND || gameClient.player.isDeadOrDying() || gameClient.player.isInWater() || gameClient.gui.screen() != null || !timer.hasElapsed(pauseDelay.getValue().longValue())) return;

        if (NetworkPacketQueueService.hasQueuedSendOlderThan(randomDelay)) {
            randomDelay = nextRandomDelay();
            return;
        }

        if (event.getPacket() != null) {
            if ((releaseIf.isSelected(LagRangeReleaseIf.INTERACTION) && event.getPacket() instanceof ServerboundInteractPacket) || (releaseIf.isSelected(LagRangeReleaseIf.ACTION) && (event.getPacket() instanceof ServerboundSwingPacket || event.getPacket() instanceof ServerboundUseItemOnPacket || event.getPacket() instanceof ServerboundUseItemPacket || event.getPacket() instanceof ServerboundContainerClickPacket)) || event.getPacket() instanceof ServerboundKeepAlivePacket) {
                timer.reset();
                return;
            }

            if (packet instanceof ServerboundResourcePackPacket) {
                timer.reset();
                pos = gameClient.player.position();
            }
        }

        if (gameClient.player.isUsingItem() && (gameClient.player.getUseItem().getItem().components().has(DataComponents.FOOD) || gameClient.player.getUseItem().getItem() == Items.POTION)) return;

        List targets = getTargetsInRange();

        if (targets.isEmpty()) {
            pos = gameClient.player.position();
            return;
        }

        Vec3 target = NetworkPacketQueueService.getPositions().isEmpty() ? null : (Vec3) NetworkPacketQueueService.getPositions().get(0);

        if (target == null) {
            event.setAction(NetworkPacketQueueService.PacketActionEventAction.KEEP);
            return;
        }

        AABB playerBox = gameClient.player.getDimensions(gameClient.player.getPose()).makeBoundingBox(target);
        double maxRange = this.maxRange.getValue().doubleValue();
        double skipRange = maxRange * maxRange;
        AABB aabb = new AABB(target.x - maxRange, target.y - maxRange, target.z - maxRange, target.x + maxRange, target.y + maxRange, target.z + maxRange);
        ArrayList<Entity> inRange = new ArrayList<>();
        for (Entity entity : gameClient.level.getEntities((Entity) null, aabb, entity -> true)) {
            if (entity == gameClient.player) continue;
            double distSq = entity.position().distanceToSqr(target);
            if (!(distSq <= skipRange)) continue;
            inRange.add(entity);
        }

        if (inRange.isEmpty()) return;

        boolean isInVec3 = false;

        for (Entity e : inRange) {
            if (e.getBoundingBox().intersects(playerBox)) {
                isInVec3 = true;
                break;
            }
        }

        // Keep holding only while the delayed position is not closer to any entity than the real one and overlaps none.
        Double minTargetDist = inRange.stream().map(e -> e.position().distanceTo(target)).min(Double::compareTo).orElse(null);
        if (minTargetDist == null) return;
        Double minPlayerDist = inRange.stream().map(e -> e.position().distanceTo(gameClient.player.position())).min(Double::compareTo).orElse(null);
        if (minPlayerDist == null) return;
        if (minTargetDist < minPlayerDist || isInVec3) return;
        pos = target;
        event.setAction(NetworkPacketQueueService.PacketActionEventAction.KEEP);
    };

    enum LagRangeReleaseIf {
        ACTION,
        INTERACTION,
    }
}
