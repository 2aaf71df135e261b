package dalrevio.service;

import dalrevio.EventListener;
import dalrevio.ExceptionReporter;
import dalrevio.Service;
import dalrevio.ServicePriority;
import dalrevio.combat.Attacker;
import dalrevio.combat.CombatTargetProvider;
import dalrevio.combat.KillAuraAttackExtensions;
import dalrevio.combat.TargetFilter;
import dalrevio.event.PacketEvent;
import dalrevio.event.Render3dEvent;
import dalrevio.event.TickEvent;
import dalrevio.gui.Sorting;
import dalrevio.module.combat.AimAssistModule;
import dalrevio.module.combat.AntiBotModule;
import dalrevio.module.combat.ElytraAuraModule;
import dalrevio.module.combat.KillAuraModule;
import dalrevio.module.combat.TriggerBotModule;
import dalrevio.module.moderncombat.MaceAuraModule;
import dalrevio.module.moderncombat.MaceTargetModule;
import dalrevio.module.render.AnimationsModule;
import dalrevio.module.render.ViewModelModule;
import dalrevio.module.utility.AutoCrawlTrapModule;
import dalrevio.module.utility.AutoTrapModule;
import dalrevio.module.utility.AutoWebModule;
import dalrevio.module.utility.RotationsModule;
import dalrevio.world.PointFinder;

import eu.syrino.misc.misc.GameAccessor;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.network.chat.TextColor;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;

@ServicePriority(800)
public class CombatManager extends Service implements GameAccessor {

    @Getter @Setter private static CombatManager instance;

    private CombatTargetProvider targetProvider = null;
    private TargetFilter targetFilter;
    @Getter
    private LivingEntity target = null;
    @Getter
    private boolean swingOverride;
    @Getter
    @Setter
    private boolean attackReady;
    @Getter
    private final PointFinder pointFinder = new PointFinder();
    @Getter
    private final Attacker attacker = new Attacker();
    private final KillAuraModule killAura;
    private final AimAssistModule aimAssist;
    private final TriggerBotModule triggerBot;
    private final AutoTrapModule autoTrap;
    private final AutoWebModule autoWeb;
    private final RotationsModule rotations;
    private final AnimationsModule animations;
    @Getter
    private boolean showingEsp = false;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    @Getter
    private LinkedList<String> friends = new LinkedList<>();
    // strips Minecraft formatting codes
    private final Pattern colorPattern = Pattern.compile("(?i)§[0-9A-FK-OR]");

    public CombatManager() {
        this.killAura = (KillAuraModule) ModuleManager.getInstance().getModule(KillAuraModule.class);
        this.aimAssist = (AimAssistModule) ModuleManager.getInstance().getModule(AimAssistModule.class);
        this.triggerBot = (TriggerBotModule) ModuleManager.getInstance().getModule(TriggerBotModule.class);
        this.rotations = (RotationsModule) ModuleManager.getInstance().getModule(RotationsModule.class);
        this.animations = (AnimationsModule) ModuleManager.getInstance().getModule(AnimationsModule.class);
        this.autoTrap = (AutoTrapModule) ModuleManager.getInstance().getModule(AutoTrapModule.class);
        this.autoWeb = (AutoWebModule) ModuleManager.getInstance().getModule(AutoWebModule.class);
        EventBus.getInstance().register(this);
    }

    public void setSwingOverride(boolean swingOverride) {
        if (!ViewModelModule.alwaysInSwingTrans.getValue() || swingOverride) {
            this.swingOverride = swingOverride;
        }

    }

    private final TargetFilter buildTriggerBotFilter() {
        return TargetFilter.builder()
                .setSearchRange(4.5)
                .setSorting(Sorting.DISTANCE)
                .setEntityTypes(new HashSet<>(TriggerBotModule.targets.getValues()))
                .setTargetLock(false)
                .setCrosshairTargetInstead(true)
                .setCheckTeams(TriggerBotModule.teams.getValue())
                .build();
    }

    private final TargetFilter buildAimAssistFilter() {
        return TargetFilter.builder()
                .setSearchRange(AimAssistModule.range.getValue().doubleValue())
                .setSorting(Sorting.DISTANCE)
                .setEntityTypes(new HashSet<>(AimAssistModule.targets.getValues()))
                .setTargetLock(false)
                .setCrosshairTargetInstead(false)
                .setCheckTeams(AimAssistModule.teams.getValue())
                .build();
    }

    private final TargetFilter buildKillAuraFilter() {
        return TargetFilter.builder()
                .setSearchRange(KillAuraModule.gatheringRange.getValue().doubleValue())
                .setSorting(KillAuraModule.sorting.getValue())
                .setEntityTypes(new HashSet<>(KillAuraModule.targets.getValues()))
                .setTargetLock(KillAuraModule.attackExtensions.isSelected(KillAuraAttackExtensions.TARGET_LOCK))
                .setCheckTeams(KillAuraModule.teams.getValue())
                .build();
    }

    private final TargetFilter buildAutoTrapFilter() {
        return TargetFilter.builder()
                .setSearchRange(AutoTrapModule.placingRange.getValue().floatValue())
                .setSorting(Sorting.DISTANCE)
                .setEntityTypes(Set.of(EntityTypes.PLAYER))
                .setShowEsp(AutoTrapModule.renderESP.getValue())
                .setTargetLock(AutoTrapModule.targetLock.getValue())
                .build();
    }

    private final TargetFilter buildAutoCrawlTrapFilter() {
        return TargetFilter.builder()
                .setSearchRange(7.5)
                .setSorting(Sorting.DISTANCE)
                .setEntityTypes(Set.of(EntityTypes.PLAYER))
                .setTargetLock(AutoCrawlTrapModule.targetLock.getValue())
                .build();
    }

    private final TargetFilter buildAutoWebFilter() {
        return TargetFilter.builder()
                .setSearchRange(AutoWebModule.placingRange.getValue().floatValue())
                .setSorting(Sorting.DISTANCE)
                .setEntityTypes(Set.of(EntityTypes.PLAYER))
                .setShowEsp(AutoWebModule.renderESP.getValue())
                .setTargetLock(true)
                .build();
    }

    private final TargetFilter buildMaceAuraFilter() {
        return TargetFilter.builder()
                .setSearchRange(MaceAuraModule.gatheringRange.getValue().doubleValue())
                .setSorting(MaceAuraModule.sorting.getValue())
                .setEntityTypes(new HashSet<>(MaceAuraModule.targets.getValues()))
                .setTargetLock(MaceAuraModule.targetLock.getValue())
                .build();
    }

    private final TargetFilter buildMaceTargetFilter() {
        return TargetFilter.builder()
                .setSearchRange(MaceTargetModule.gatheringRange.getValue().doubleValue())
                .setSorting(MaceTargetModule.sorting.getValue())
                .setEntityTypes(new HashSet<>(MaceTargetModule.targets.getValues()))
                .setTargetLock(MaceTargetModule.targetLock.getValue())
                .build();
    }

    private final TargetFilter buildElytraAuraFilter() {
        return TargetFilter.builder()
                .setSearchRange(ElytraAuraModule.rotateRange.getValue().doubleValue())
                .setSorting(Sorting.DISTANCE)
                .setEntityTypes(Set.of(EntityTypes.PLAYER, EntityTypes.VILLAGER))
                .setTargetLock(true)
                .build();
    }

    /**
     * A sprinting player loses the sprint with the hit, so the sprint is reset around it.
     */
    public boolean shouldResetSprint() {
        return gameClient.player != null && gameClient.player.isSprinting();
    }

    private boolean isSword(Item itemIn) {
        String key = itemIn.getDescriptionId();
        return key.contains("sword");
    }

    public boolean isAttacking() {
        boolean attack = gameClient.player.isUsingItem()
                || gameClient.options.keyAttack.isDown()
                || gameClient.player
                .attackAnim
                != 0.0F;
        if (ViewModelModule.alwaysInSwingTrans.getValue()) {
            return true;
        } else if (this.targetProvider == null) {
            return !AnimationsModule.onlySword.getValue() ? attack : this.isSword(gameClient.player.getMainHandItem().getItem()) && attack;
        } else if (this.targetProvider != CombatTargetProvider.KILLAURA) {
            return ViewModelModule.alwaysInSwingTrans.getValue()
                    ? true
                    : (!AnimationsModule.onlySword.getValue() ? attack : this.isSword(gameClient.player.getMainHandItem().getItem()) && attack);
        } else if (!this.killAura.isEnabled()) {
            return false;
        } else if (this.isSwingOverride()) {
            return AnimationsModule.onlySword.getValue() ? this.isSword(gameClient.player.getMainHandItem().getItem()) : true;
        } else {
            return !AnimationsModule.onlySword.getValue() ? attack : this.isSword(gameClient.player.getMainHandItem().getItem()) && attack;
        }
    }

    private final void updateTarget() {
        try {
            if (gameClient.level != null && gameClient.player != null) {
                this.targetProvider = null;
                // later checks take precedence over earlier ones
                if (ModuleManager.getInstance().getModule(AutoCrawlTrapModule.class).isEnabled()) {
                    this.targetProvider = CombatTargetProvider.AUTO_CRAWL_TRAP;
                }

                if (this.autoTrap.isEnabled()) {
                    this.targetProvider = CombatTargetProvider.AUTOTRAP;
                }

                if (this.autoWeb.isEnabled()) {
                    this.targetProvider = CombatTargetProvider.AUTOWEB;
                }

                if (ModuleManager.getInstance().getModule(ElytraAuraModule.class).isEnabled()) {
                    this.targetProvider = CombatTargetProvider.ELYTRA_TARGET;
                }

                if (this.killAura.isEnabled()) {
                    this.targetProvider = CombatTargetProvider.KILLAURA;
                }

                if (this.triggerBot.isEnabled()) {
                    this.targetProvider = CombatTargetProvider.TRIGGERBOT;
                }

                if (this.aimAssist.isEnabled()) {
                    this.targetProvider = CombatTargetProvider.AIM_ASSIST;
                }

                if (ModuleManager.getInstance().getModule(MaceAuraModule.class).isEnabled()) {
                    this.targetProvider = CombatTargetProvider.AUTO_MACE;
                }

                if (ModuleManager.getInstance().getModule(MaceTargetModule.class).isEnabled()) {
                    this.targetProvider = CombatTargetProvider.MACE_TARGET;
                }

                if (this.targetProvider == null) {
                    this.target = null;
                    return;
                }

                this.targetFilter = switch (this.targetProvider) {
                    case KILLAURA -> this.buildKillAuraFilter();
                    case AUTOTRAP -> this.buildAutoTrapFilter();
                    case AUTOWEB -> this.buildAutoWebFilter();
                    case ELYTRA_TARGET -> this.buildElytraAuraFilter();
                    case AUTO_CRAWL_TRAP -> this.buildAutoCrawlTrapFilter();
                    case AUTO_MACE -> this.buildMaceAuraFilter();
                    case MACE_TARGET -> this.buildMaceTargetFilter();
                    case TRIGGERBOT -> this.buildTriggerBotFilter();
                    case AIM_ASSIST -> this.buildAimAssistFilter();
                };
                if (this.targetFilter.isTargetLock() && this.target != null && (this.target == null || this.target.isAlive()) && !this.target.isDeadOrDying() && this.target.distanceTo(gameClient.player) <= this.targetFilter.getSearchRange()) {
                    return;
                }

                if (this.targetFilter.isCrosshairTargetInstead()) {
                    this.target = null;
                    if (gameClient.crosshairPickEntity == null) {
                        return;
                    }

                    if (!gameClient.crosshairPickEntity.showVehicleHealth()) {
                        return;
                    }

                    if (!this.targetFilter.getEntityTypes().contains(gameClient.crosshairPickEntity.getType())) {
                        return;
                    }

                    if (this.targetFilter.isCheckTeams()) {
                        if (gameClient.player.isAlliedTo(gameClient.crosshairPickEntity)) {
                            return;
                        }

                        if (gameClient.crosshairPickEntity.getDisplayName() != null && gameClient.player.getDisplayName() != null) {
                            TextColor theColor = gameClient.crosshairPickEntity.getDisplayName().getStyle().getColor();
                            TextColor playerColor = gameClient.player.getDisplayName().getStyle().getColor();
                            if (playerColor != null && theColor == playerColor) {
                                return;
                            }

                            String theFormatted = this.colorPattern
                                    .matcher(gameClient.crosshairPickEntity.getDisplayName().getString())
                                    .replaceAll("");
                            String playerFormatted = this.colorPattern
                                    .matcher(gameClient.player.getDisplayName().getString())
                                    .replaceAll("");
                            String[] targetPlayerNames = theFormatted.split(" ");
                            String[] playerNames = playerFormatted.split(" ");
                            // same team prefix before the name
                            if (targetPlayerNames.length > 1
                                    && playerNames.length > 1
                                    && targetPlayerNames[0].equals(playerNames[0])) {
                                return;
                            }
                        }
                    }

                    if ((gameClient.crosshairPickEntity instanceof Player && AntiBotModule.isBot((Player) gameClient.crosshairPickEntity))
                            || this.friends.contains(gameClient.crosshairPickEntity.getName().getString())) {
                        return;
                    }

                    this.target = (LivingEntity) gameClient.crosshairPickEntity;
                } else {
                    HashSet<LivingEntity> candidates = new HashSet<>();
                    AABB rangeBox = gameClient.player.getBoundingBox().inflate(this.targetFilter.getSearchRange());

                    for (Entity entity : gameClient.level.entitiesForRendering()) {
                        if (entity instanceof LivingEntity living
                                && entity.isAlive()
                                && !living.isDeadOrDying()
                                && rangeBox.intersects(entity.getBoundingBox())
                                && entity != gameClient.player
                                && (!(entity instanceof Player) || !AntiBotModule.isBot((Player) entity))
                                && !this.friends.contains(entity.getName().getString())
                                && this.targetFilter.getEntityTypes().contains(entity.getType())) {
                            if (this.targetFilter.isCheckTeams()) {
                                if (gameClient.player.isAlliedTo(entity)) {
                                    continue;
                                }

                                if (entity.getDisplayName() != null && gameClient.player.getDisplayName() != null) {
                                    TextColor theColor = entity.getDisplayName().getStyle().getColor();
                                    TextColor playerColor = gameClient.player.getDisplayName().getStyle().getColor();
                                    if (playerColor != null && theColor == playerColor) {
                                        continue;
                                    }

                                    String theFormatted = this.colorPattern
                                            .matcher(entity.getDisplayName().getString())
                                            .replaceAll("");
                                    String playerFormatted = this.colorPattern
                                            .matcher(gameClient.player.getDisplayName().getString())
                                            .replaceAll("");
                                    String[] targetPlayerNames = theFormatted.split(" ");
                                    String[] playerNames = playerFormatted.split(" ");
                                    if (targetPlayerNames.length > 1
                                            && playerNames.length > 1
                                            && targetPlayerNames[0].equals(playerNames[0])) {
                                        continue;
                                    }
                                }
                            }

                            candidates.add((LivingEntity) entity);
                        }
                    }

                    Optional<LivingEntity> bestTarget = candidates.stream().min(this.targetFilter.getSorting().getComparator());
                    this.showingEsp = this.targetFilter.isShowEsp();
                    this.target = bestTarget.orElse((LivingEntity) null);
                }
            } else {
                this.target = null;
            }
        } catch (Exception e) {
            ExceptionReporter.reportException(e);
        }
    }

    private final EventListener<Render3dEvent> renderListener = event -> this.updateTarget();

    @Override
    public void start() throws Exception {
        EventBus.getInstance().register(this);
    }

    @Override
    public void stop() throws Exception {
        EventBus.getInstance().unregister(this);
        this.target = null;
    }

    private final EventListener<PacketEvent> packetListener = event -> {
        if (gameClient.player != null && gameClient.level != null) {
            if (event.getType() == PacketEvent.PacketEventType.RECEIVED) {
                if (event.getPacket() instanceof ClientboundDamageEventPacket damagePacket) {
                    Attacker
                            .getScheduler()
                            .onEntityDamaged(gameClient.level.getEntity(damagePacket.entityId()));
                }
            }
        }
    };
    private final EventListener<TickEvent> tickListener = event -> {
        if (gameClient.player != null && gameClient.level != null) {
            Attacker.attackCooldown = Attacker.attackCooldown
                    + gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(false);
            if (Attacker.attackCooldown > 50.0F) {
                Attacker.attackCooldown = 0.0F;
            }
        }
    };
}
