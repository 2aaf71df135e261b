package dalrevio.module.combat;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.EnemyEvent;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;

@ModuleDescriptor(name = "Auto Shield Break", category = Category.COMBAT, subcategory = "MISC")
public class AutoShieldBreakModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");
    public AutoShieldBreakModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }

    private final EventListener<EnemyEvent> shieldBreakListener = event -> {
        var target = event.getEnemy();
        if (!(target instanceof Player)
                || ((Player) target).getOffhandItem().getItem() != Items.SHIELD
                || !((Player) target).isUsingItem()) {
            return;
        }

        byte slot = -1;
        float damage = 1.0F;

        for (int i = 9; i < 45; i++) {
            ItemStack iStack = gameClient.player.getInventory().getItem(i < 36 ? i : i - 36);

            if (iStack == null || !(iStack.getItem() instanceof AxeItem)) {
                continue;
            }

            AxeItem currAxe = (AxeItem) iStack.getItem();
            float tempDamage = 0.0F;
            for (ItemAttributeModifiers.Entry entry : iStack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).modifiers()) {
                if (entry.attribute().equals(Attributes.ATTACK_DAMAGE)) {
                    tempDamage += (float) entry.modifier().amount();
                }
            }

            tempDamage += EnchantmentHelper.getItemEnchantmentLevel(gameClient.level.registryAccess()
                    .lookupOrThrow(Enchantments.SHARPNESS.registryKey()).get(Enchantments.SHARPNESS.identifier()).get(), iStack);

            if (tempDamage > damage) {
                damage = tempDamage;
                slot = (byte) (i < 36 ? i : i - 36);
            }
        }

        if (slot >= 9 || slot == -1) {
            return;
        }

        gameClient.getConnection().send(new ServerboundSetCarriedItemPacket(slot));
        gameClient.getConnection().send(new ServerboundAttackPacket(target.getId()));

        if (gameClient.gameMode.getPlayerMode() != GameType.SPECTATOR) {
            gameClient.player.attack(target);
            gameClient.player.resetAttackStrengthTicker();
        }
        gameClient.player.swing(InteractionHand.MAIN_HAND);

        gameClient.getConnection().send(new ServerboundSetCarriedItemPacket(gameClient.player.getInventory().getSelectedSlot()));

        event.setHandled(true);
    };
}
