package dalrevio.module.moderncombat;

import dalrevio.ModuleDescriptor;
import dalrevio.gui.Sorting;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EntityTypeSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;

import eu.syrino.api.module.data.Category;

import net.minecraft.world.entity.EntityTypes;

/**
 * Picks the combat target for mace fighting with these settings; CombatManager gathers it while
 * the module is enabled.
 */
@ModuleDescriptor(
        name = "Mace Target",
        category = Category.MODERN_COMBAT,
        subcategory = "MACE"
)
public class MaceTargetModule extends dalrevio.Module {

    public final static NumberSetting gatheringRange = new NumberSetting("Gathering Range", 10, 3, 30, 0.01, null).setUnit("blocks");
    public final static EntityTypeSetting targets = new EntityTypeSetting("Targets", true, EntityTypes.PLAYER, EntityTypes.VILLAGER);
    public final static EnumSetting<Sorting> sorting = new EnumSetting<>("Sorting", false, Sorting.DISTANCE);
    public static BooleanSetting targetLock = new BooleanSetting("Target Lock", false);

    public MaceTargetModule(ModuleDescriptor moduleDescriptor) {
        super(moduleDescriptor);
    }
}
