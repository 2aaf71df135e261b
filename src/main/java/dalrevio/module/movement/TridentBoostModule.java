package dalrevio.module.movement;

import dalrevio.ModuleDescriptor;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.Vec3;

@ModuleDescriptor(
        name = "Trident Boost",
        category = Category.MOVEMENT,
        subcategory = "BASICS"
)
public class TridentBoostModule extends dalrevio.Module {


    private static SettingGroup group = new SettingGroup("Generic");
    private static final EnumSetting<TridentBoostMode> mode = new EnumSetting<>(
            "Mode",
            true,
            group,
            TridentBoostMode.VELOCITY
    );

    private static final NumberSetting delay = new NumberSetting("Delay", 1, 0, 100, 1, group);
    private static final NumberSetting boost = new NumberSetting("Boost", 1, 0.1F, 10, 0.1, group);

    public TridentBoostModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    // Returns false when the boost was applied, true otherwise
    public boolean tryTridentBoost() {
        if (gameClient.player.getTicksUsingItem() >= delay.getValue().floatValue()) {
            float tridentPower = EnchantmentHelper.getTridentSpinAttackStrength(gameClient.player.getUseItem(), gameClient.player);
            if (tridentPower > 0.0f) {
                float yaw = gameClient.player.getYRot();
                float pitch = gameClient.player.getXRot();
                float velocityX = -Mth.sin(yaw * ((float) Math.PI / 180)) * Mth.cos(pitch * ((float) Math.PI / 180));
                float velocityY = -Mth.sin(pitch * ((float) Math.PI / 180));
                float velocityZ = Mth.cos(yaw * ((float) Math.PI / 180)) * Mth.cos(pitch * ((float) Math.PI / 180));
                float velocityXYZ = Mth.sqrt(velocityX * velocityX + velocityY * velocityY + velocityZ * velocityZ);
                float tridentPowerNince;

                if (mode.isSelected(TridentBoostMode.BOOST))
                    tridentPowerNince = boost.getValue().floatValue() * 3.0F * ((1.0F + tridentPower) / 4.0F);
                else
                    tridentPowerNince = boost.getValue().floatValue();

                velocityX *= tridentPowerNince / velocityXYZ;
                velocityY *= tridentPowerNince / velocityXYZ;
                velocityZ *= tridentPowerNince / velocityXYZ;

                gameClient.player.push(velocityX, velocityY, velocityZ);

                gameClient.player.startAutoSpinAttack(20, 8.0F, gameClient.player.getUseItem());
                if (gameClient.player.onGround()) {
                    gameClient.player.move(MoverType.SELF, new Vec3(0.0, 1.1999999284744263, 0.0));
                }

                return false;
            }
        }
        return true;
    }

    enum TridentBoostMode {
        VELOCITY,
        BOOST
    }

}
