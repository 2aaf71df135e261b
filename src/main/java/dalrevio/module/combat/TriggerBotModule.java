package dalrevio.module.combat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.SprintResetMode;
import dalrevio.anticheat.Anticheat;
import dalrevio.combat.AttackContext;
import dalrevio.combat.AttackTechnique;
import dalrevio.combat.CriticalAttackMode;
import dalrevio.combat.KillAuraAttackExtensions;
import dalrevio.event.PlayerInputEvent;
import dalrevio.event.TickEvent;
import dalrevio.service.CombatManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EntityTypeSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.IntegerListSetting;
import dalrevio.setting.ItemSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.MathUtils;
import dalrevio.world.MovementKeys;
import dalrevio.world.Rotation;

import eu.syrino.api.module.data.Category;

import java.util.HashSet;

import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Items;

@ModuleDescriptor(
        name = "Trigger Bot",
        category = Category.COMBAT,
        subcategory = "ATTACK")
public class TriggerBotModule extends dalrevio.Module {

    
    private static final SettingGroup gathering = new SettingGroup("Gathering");

    public static final EntityTypeSetting targets =
            new EntityTypeSetting("Targets", true, gathering,
                    EntityTypes.PLAYER, EntityTypes.VILLAGER);
    public static final BooleanSetting teams = new BooleanSetting("Teams", false, gathering);

    
    private static final SettingGroup attack = new SettingGroup("Attack");

    private static final EnumSetting<AttackTechnique> attackTechnique = new EnumSetting<>(
            "Attack Technique", false, attack, AttackTechnique.LATEST);

    public static final EnumSetting<TriggerBotAttackExtensions> attackExtensions = new EnumSetting<>(
            "Attack Extensions", true, attack, TriggerBotAttackExtensions.SMART_CRITICALS);

    public static final BooleanSetting legitClick = new BooleanSetting("Legit click", false, attack);
    public static final EnumSetting<SprintResetMode> sprinting = new EnumSetting<>(
            "Sprinting", false, SprintResetMode.LEGIT);

    private static final BooleanSetting weaponOnly = new BooleanSetting("Weapon only", true, attack);
    private static final ItemSetting weapons = new ItemSetting(
            "Weapons",
            true,
            attack,
            Items.DIAMOND_SWORD,
            Items.NETHERITE_SWORD,
            Items.IRON_SWORD,
            Items.WOODEN_SWORD,
            Items.GOLDEN_SWORD,
            Items.STONE_SWORD) 
            .visibleWhen(weaponOnly::getValue);

    
    private static final SettingGroup constantClick =
            new SettingGroup("Constant click", () -> attackTechnique.isSelected(AttackTechnique.CONSTANT));
    private static final NumberSetting minCps = new NumberSetting("Min CPS", 5.0, 1.0, 20.0, 1.0, constantClick);
    private static final NumberSetting maxCps = new NumberSetting("Max CPS", 10.0, 1.0, 20.0, 1.0, constantClick);

    public static final IntegerListSetting slots =
            new IntegerListSetting("Slots", true, 0, 1, 2, 3, 4, 5, 6, 7, 8);
    public static final NumberSetting attackDelay =
            new NumberSetting("Attack Delay", 0, 0, 3000, 10, attack).setUnit("ms");

    public static final NumberSetting attackRange =
            new NumberSetting("Attack Range", 3, 2.5, 6, 0.01, attack)
                    .addLimitation(Anticheat.POLAR, 3)
                    .setUnit("blocks");

    private AttackContext attackContext = null;
    private boolean sprintReset = false;

    public TriggerBotModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    @Override
    protected void onEnable() {
        super.onEnable();
    }

    private final AttackContext createAttackContext() {
        var target = CombatManager.getInstance().getTarget();
        CriticalAttackMode criticalMode = null;
        if (TriggerBotModule.attackExtensions.isSelected(TriggerBotAttackExtensions.ONLY_CRITICALS)) {
            criticalMode = CriticalAttackMode.ONLY;
        } else if (TriggerBotModule.attackExtensions.isSelected(TriggerBotAttackExtensions.SMART_CRITICALS)) {
            criticalMode = CriticalAttackMode.SMART;
        }
        var extensions = new HashSet<KillAuraAttackExtensions>();
        extensions.add(KillAuraAttackExtensions.RAYCAST);

        if (TriggerBotModule.attackExtensions.isSelected(TriggerBotAttackExtensions.BREAK_SHIELD)) {
            extensions.add(KillAuraAttackExtensions.BREAK_SHIELD);
        }
        if (TriggerBotModule.attackExtensions.isSelected(TriggerBotAttackExtensions.UNPRESS_SHIELD)) {
            extensions.add(KillAuraAttackExtensions.UNPRESS_SHIELD);
        }

        var aim = new Rotation(gameClient.player.getYRot(), gameClient.player.getXRot());

        return new AttackContext(target, aim, attackRange.getValue().floatValue(), extensions,
                TriggerBotModule.attackTechnique.getValue(),
                MathUtils.randomFloat(minCps.getValue().floatValue(), maxCps.getValue().floatValue()), false,
                criticalMode, TriggerBotModule.legitClick.getValue(),
                TriggerBotModule.attackDelay.getValue().floatValue());
    }

    public boolean isWeaponHeld() {
        var held = gameClient.player.getMainHandItem().getItem();
        return weapons.getValues().stream()
                .anyMatch((weapon) -> weapon.toString().equals(held.toString()));
    }


    private final EventListener<PlayerInputEvent> playerInputListener = event -> {
        if (gameClient.player == null || gameClient.level == null)
            return;

        var target = CombatManager.getInstance().getTarget();
        if (sprintReset) {
            event.setSprinting(true);
            sprintReset = false;
        }

        if (target == null || attackContext == null) {
            return;
        }
        var canAttack = CombatManager.getInstance().getAttacker().canAttack(attackContext, false);
        if (canAttack && TriggerBotModule.sprinting.isSelected(SprintResetMode.LEGIT)
                && !gameClient.player.isInWater()) {
            // Release forward for one input tick so the sprint resets before the hit
            if (event.getInput().forwards()) {
                event.setInput(new MovementKeys(false, event.getInput().backwards(),
                        event.getInput().left(), event.getInput().right()));
                event.setSprinting(false);
                sprintReset = true;
            }
        }
    };

    private final EventListener<TickEvent> tickListener = event -> {
        if (gameClient.player == null || gameClient.level == null)
            return;

        var target = CombatManager.getInstance().getTarget();
        if (target == null) {
            CombatManager.getInstance().setAttackReady(false);
            return;
        }

        if ((weaponOnly.getValue()
                && !isWeaponHeld())
                || !slots.getValues().contains(gameClient.player.getInventory().getSelectedSlot())) {
            CombatManager.getInstance().setAttackReady(false);
            attackContext = null;
            return;
        }

        attackContext = createAttackContext();

        var shouldResetSprint = CombatManager.getInstance().shouldResetSprint();
        if (TriggerBotModule.sprinting.isSelected(SprintResetMode.PACKET) && shouldResetSprint) {
            gameClient.getConnection().send(new ServerboundPlayerCommandPacket(gameClient.player,
                    ServerboundPlayerCommandPacket.Action.STOP_SPRINTING));
            gameClient.player.setSprinting(false);
        }

        CombatManager.getInstance().setAttackReady(true);
        CombatManager.getInstance().getAttacker().attack(attackContext);

        if (TriggerBotModule.sprinting.isSelected(SprintResetMode.PACKET) && shouldResetSprint) {
            gameClient.getConnection().send(new ServerboundPlayerCommandPacket(gameClient.player,
                    ServerboundPlayerCommandPacket.Action.START_SPRINTING));
            gameClient.player.setSprinting(true);
        }
    };

    public static enum TriggerBotAttackExtensions {
        ONLY_CRITICALS,
        SMART_CRITICALS,
        UNPRESS_SHIELD,
        BREAK_SHIELD
    }
}
