package dalrevio.module.moderncombat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.combat.MaceDamageCalculator;
import dalrevio.event.TickEvent;
import dalrevio.inventory.InventorySlot;
import dalrevio.service.InventoryManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;

import eu.syrino.api.module.data.Category;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.EntityHitResult;

@ModuleDescriptor(name = "Auto Mace", category = Category.MODERN_COMBAT, subcategory = "MACE")
public class AutoMaceModule extends dalrevio.Module {

    private static final NumberSetting minDamage = new NumberSetting("Min Damage", 10, 1, 100, 1, null).setUnit("HP");
    private static final BooleanSetting killOnly = new BooleanSetting("Kill Only", false, null);

    public AutoMaceModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    private final EventListener<TickEvent> tickListener = event -> {
        var hit = gameClient.hitResult;

        if (!(hit instanceof EntityHitResult ehr)) return;
        Entity entity = ehr.getEntity();
        if (!(entity instanceof LivingEntity target)) return;
        double damage = MaceDamageCalculator.getCurrentDamage();
        double min = minDamage.getValue().doubleValue();
        if (damage < min) return;

        boolean lethal = target.getHealth() - damage <= 0;
        if (!killOnly.getValue() || lethal) {
            InventoryManager.findInHotbar(s -> s.getItem() == Items.MACE).ifPresent(slot -> {
                attackWithMace(slot, target);
            });
        }
    };

    public void attackWithMace(InventorySlot maceSlot, LivingEntity target) {
        maceSlot.select();

        float cooldown = gameClient.player.getAttackStrengthScale(0.5f); // 0.5 tick advance
        if (cooldown >= 0.85f) {
            gameClient.gameMode.attack(gameClient.player, target);
            gameClient.player.swing(InteractionHand.MAIN_HAND);
        }
    }
}
