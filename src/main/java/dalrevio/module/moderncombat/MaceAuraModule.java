package dalrevio.module.moderncombat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.combat.Attacker;
import dalrevio.event.PlayerInputEvent;
import dalrevio.event.TickEvent;
import dalrevio.gui.Sorting;
import dalrevio.inventory.InventorySlot;
import dalrevio.service.CombatManager;
import dalrevio.service.FallDistanceTracker;
import dalrevio.service.InventoryManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EntityTypeSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.util.Stopwatch;
import dalrevio.world.BlockPlacementRequestPriority;
import dalrevio.world.MovementFixMode;
import dalrevio.world.RotationManager;

import eu.syrino.api.module.data.Category;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Set;

import lombok.Getter;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

@ModuleDescriptor(
        name = "Mace Aura",
        category = Category.MODERN_COMBAT,
        subcategory = "MACE"
)
public class MaceAuraModule extends dalrevio.Module {

    public final static NumberSetting gatheringRange = new NumberSetting("Gathering Range", 5, 3, 30, 0.01, null).setUnit("blocks");
    public final static NumberSetting attackRange = new NumberSetting("Attack Range", 3, 3, 4, 0.01, null).setUnit("blocks");
    public final static NumberSetting minimalFallDistance = new NumberSetting("Minimal Fall Distance", 5, 1, 20, 0.1, null).setUnit("blocks");
    public final static EntityTypeSetting targets = new EntityTypeSetting("Targets", true, EntityTypes.PLAYER, EntityTypes.VILLAGER);
    public final static EnumSetting<Sorting> sorting = new EnumSetting<>("Sorting", false, Sorting.DISTANCE);
    public static BooleanSetting targetLock = new BooleanSetting("Target Lock", false);
    public static BooleanSetting silent = new BooleanSetting("Silent", true);
    private final static NumberSetting delay = new NumberSetting("Delay", 100, 0, 1000, 1).setUnit("ms");
    public static EnumSetting<MaceEnchantment> use = new EnumSetting<>("Use", true, MaceEnchantment.DENSITY);
    public final static EnumSetting<MaceAuraRotate> rotate = new EnumSetting<>("Rotate", false, MaceAuraRotate.ALWAYS);

    private final Stopwatch timer = new Stopwatch();

    public MaceAuraModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    @Override
    protected void onEnable() {
        super.onEnable();
    }

    @Override
    protected void onDisable() {
        super.onDisable();
    }

    public boolean isValidMace(ItemStack stack) {
        if (stack.getItem() != Items.MACE) return false;

        Set<Object2IntMap.Entry<Holder<Enchantment>>> enchants = stack.getEnchantments().entrySet();

        for (MaceEnchantment enchantment : use.getValues()) {
            Object2IntMap.Entry<Holder<Enchantment>> enchant = enchants.stream()
                    .filter(e -> e.getKey().unwrapKey().get() == enchantment.getEnchantment())
                    .findFirst()
                    .orElse(null);

            if (enchant == null) {
                return false;
            }
        }

        return true;
    }

    private final EventListener<PlayerInputEvent> rotationListener = event -> {
        if (rotate.isSelected(MaceAuraRotate.ALWAYS)) {
            if (CombatManager.getInstance().getTarget() == null) {
                return;
            }
        } else if (!canFallAttack()) {
            return;
        }

        LivingEntity target = CombatManager.getInstance().getTarget();
        RotationManager.requestRotation(this, RotationManager.getInstance().rotationBetweenPoints(target.getBoundingBox().getCenter(), gameClient.player.getEyePosition()), BlockPlacementRequestPriority.IMPORTANT, 180, 180, MovementFixMode.STRICT);
    };

    public boolean canFallAttack() {
        LivingEntity target = CombatManager.getInstance().getTarget();
        if (target == null) return false;

        double distance = FallDistanceTracker.getInstance().getDistance();
        if (distance < minimalFallDistance.getValue().floatValue()) {
            return false;
        } else {
            return !(target.position().y >= gameClient.player.position().y);
        }
    }

    private final EventListener<TickEvent> tickListener = event -> {
        LivingEntity target = CombatManager.getInstance().getTarget();
        if (target == null) return;

        InventoryManager.findInHotbar(this::isValidMace).ifPresentOrElse(this::attackWith, () -> {
            InventoryManager.findInHotbar(i -> i.getItem() == Items.MACE)
                    .ifPresent(this::attackWith);
        });
    };

    public void attackWith(InventorySlot slot) {
        if (canFallAttack() && timer.hasElapsed(delay.getValue().longValue())) {
            LivingEntity target = CombatManager.getInstance().getTarget();
            slot.select();

            if (Attacker.squaredDistanceToEye(target.getEyePosition()) <= attackRange.getValue().floatValue() * attackRange.getValue().floatValue()) {
                gameClient.gameMode.attack(gameClient.player, target);
                gameClient.player.swing(InteractionHand.MAIN_HAND);

                timer.reset();
            }

            if (silent.getValue()) {
                slot.restore();
            }
        }
    }

    enum MaceAuraRotate {
        AT_ATTACK, ALWAYS
    }

    enum MaceEnchantment {
        DENSITY(Enchantments.DENSITY),
        BREACH(Enchantments.BREACH),
        WIND_BURST(Enchantments.WIND_BURST);

        @Getter
        private final ResourceKey<Enchantment> enchantment;

        MaceEnchantment(ResourceKey<Enchantment> enchantment) {
            this.enchantment = enchantment;
        }
    }
}
