package dalrevio.module.combat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.combat.AttackContext;
import dalrevio.combat.AttackTechnique;
import dalrevio.combat.Attacker;
import dalrevio.combat.CriticalAttackMode;
import dalrevio.combat.KillAuraAttackExtensions;
import dalrevio.event.TickEvent;
import dalrevio.event.ClickRequestEvent;
import dalrevio.gui.Sorting;
import dalrevio.service.CombatManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EntityTypeSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.MathUtils;
import dalrevio.world.BlockPlacementRequestPriority;
import dalrevio.world.MovementFixMode;
import dalrevio.world.Rotation;
import dalrevio.world.RotationManager;

import eu.syrino.api.module.data.Category;

import java.util.HashSet;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Attacks the target CombatManager gathers with these settings: turns the silent rotation onto
 * it and hands each attack to the Attacker.
 */
@ModuleDescriptor(
        name = "Kill Aura",
        category = Category.COMBAT,
        subcategory = "ATTACK")
public class KillAuraModule extends dalrevio.Module {

    private static final SettingGroup gathering = new SettingGroup("Gathering");
    public static final EntityTypeSetting targets =
            new EntityTypeSetting("Targets", true, gathering, EntityTypes.PLAYER, EntityTypes.VILLAGER);
    public static final BooleanSetting teams = new BooleanSetting("Teams", false, gathering);
    public static final EnumSetting<Sorting> sorting = new EnumSetting<>("Sorting", false, gathering, Sorting.DISTANCE);
    public static final NumberSetting gatheringRange =
            new NumberSetting("Gathering Range", 6, 3, 12, 0.01, gathering).setUnit("blocks");
    public static final NumberSetting maxTargets = new NumberSetting("Max Targets", 1, 1, 10, 1, gathering);

    private static final SettingGroup attack = new SettingGroup("Attack");
    public static final EnumSetting<KillAuraAttackExtensions> attackExtensions = new EnumSetting<>(
            "Attack Extensions", true, attack, KillAuraAttackExtensions.RAYCAST, KillAuraAttackExtensions.SMART_CRITICALS);
    private static final EnumSetting<AttackTechnique> attackTechnique = new EnumSetting<>(
            "Attack Technique", false, attack, AttackTechnique.LATEST);
    public static final NumberSetting attackRange = new NumberSetting("Attack Range", 3, 2.5, 6, 0.01, attack).setUnit("blocks");
    public static final NumberSetting rotateRange = new NumberSetting("Rotate Range", 4.5, 2.5, 8, 0.01, attack).setUnit("blocks");
    public static final BooleanSetting attackRescheduleOnPlace = new BooleanSetting("Reschedule on place", true, attack);
    public static final BooleanSetting legitClick = new BooleanSetting("Legit click", false, attack);

    private static final SettingGroup constantClick =
            new SettingGroup("Constant click", () -> attackTechnique.isSelected(AttackTechnique.CONSTANT));
    private static final NumberSetting minCps = new NumberSetting("Min CPS", 8.0, 1.0, 20.0, 1.0, constantClick);
    private static final NumberSetting maxCps = new NumberSetting("Max CPS", 12.0, 1.0, 20.0, 1.0, constantClick);

    private static final SettingGroup latestClick =
            new SettingGroup("Latest click", () -> attackTechnique.isSelected(AttackTechnique.LATEST));
    private static final BooleanSetting dynamicCps = new BooleanSetting("Dynamic CPS", false, latestClick);

    private static final SettingGroup rotations = new SettingGroup("Rotations");
    private static final NumberSetting minRotationSpeed = new NumberSetting("Min Rotation Speed", 40, 1, 180, 1, rotations);
    private static final NumberSetting maxRotationSpeed = new NumberSetting("Max Rotation Speed", 60, 1, 180, 1, rotations);
    public static final EnumSetting<MovementFixMode> movementCorrection = new EnumSetting<>(
            "Movement correction", false, rotations, MovementFixMode.SILENT);

    private AttackContext attackContext = null;

    public KillAuraModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        attackContext = null;
        if (CombatManager.getInstance() != null) {
            CombatManager.getInstance().setAttackReady(false);
        }
    }

    /**
     * The horizontal reach within which waiting for a critical hit is worth it.
     */
    public double getAttackRange() {
        return attackRange.getValue().doubleValue();
    }

    private AttackContext createAttackContext(LivingEntity target) {
        CriticalAttackMode criticalMode = null;
        if (attackExtensions.isSelected(KillAuraAttackExtensions.ONLY_CRITICALS)) {
            criticalMode = CriticalAttackMode.ONLY;
        } else if (attackExtensions.isSelected(KillAuraAttackExtensions.SMART_CRITICALS)) {
            criticalMode = CriticalAttackMode.SMART;
        }

        // The server checks the hit against the last rotation that was sent
        Rotation sent = RotationManager.getInstance().getServerRotation();

        return new AttackContext(target, sent, attackRange.getValue().floatValue(),
                new HashSet<>(attackExtensions.getValues()), attackTechnique.getValue(),
                MathUtils.randomFloat(minCps.getValue().floatValue(), maxCps.getValue().floatValue()),
                dynamicCps.getValue(), criticalMode, legitClick.getValue(), 0.0F);
    }

    private final EventListener<TickEvent> tickListener = event -> {
        if (gameClient.player == null || gameClient.level == null) {
            return;
        }

        var target = CombatManager.getInstance().getTarget();
        if (target == null || !Attacker.isWithinRotateRange(target)) {
            attackContext = null;
            CombatManager.getInstance().setAttackReady(false);
            return;
        }

        Vec3 point = CombatManager.getInstance().getPointFinder().findPoint(target, rotateRange.getValue().floatValue(),
                RotationManager.effectiveRotation, new Vec3(1.0, 1.0, 1.0));
        RotationManager.requestRotation(this, Rotation.fromVector(point.subtract(gameClient.player.getEyePosition())),
                BlockPlacementRequestPriority.IMPORTANT, minRotationSpeed.getValue().floatValue(),
                maxRotationSpeed.getValue().floatValue(), movementCorrection.getValue());

        attackContext = createAttackContext(target);
        CombatManager.getInstance().setAttackReady(true);

        if (attackExtensions.isSelected(KillAuraAttackExtensions.ENSURE_CLIENT_COOLDOWN)
                && gameClient.player.getAttackStrengthScale(0.5F) < 1.0F) {
            return;
        }
        // A legit click attacks through the attack key instead, see clickListener
        if (!legitClick.getValue()) {
            CombatManager.getInstance().getAttacker().attack(attackContext);
        }
    };

    private final EventListener<ClickRequestEvent> clickListener = event -> {
        if (gameClient.player == null || attackContext == null || !legitClick.getValue()) {
            return;
        }
        if (attackExtensions.isSelected(KillAuraAttackExtensions.ENSURE_CLIENT_COOLDOWN)
                && gameClient.player.getAttackStrengthScale(0.5F) < 1.0F) {
            return;
        }
        CombatManager.getInstance().getAttacker().attackWith(attackContext, event);
    };
}
