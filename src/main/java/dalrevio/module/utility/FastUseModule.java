package dalrevio.module.utility;

import dalrevio.ModuleDescriptor;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.ItemSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.syrino.api.module.data.Category;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

@ModuleDescriptor(name = "Fast Use", category = Category.UTILITY, subcategory = "PLAYER")
public class FastUseModule extends dalrevio.Module {
    private static final EnumSetting<FastUseItems> items = new EnumSetting<>("Items", false, FastUseItems.ALL);
    private static final ItemSetting itemsSelector;
    private static final BooleanSetting blocks;
    private static final NumberSetting cooldown;

    public int getItemUseCooldown(ItemStack stack) {
        // items outside the selection keep a delay of 4 ticks
        return items.getValue() != FastUseItems.ALL && !this.matchesUseSelection(stack) ? 4 : cooldown.getValue().intValue();
    }

    private boolean matchesUseSelection(ItemStack stack) {
        if (blocks.getValue() && stack.getItem() instanceof BlockItem) {
            return true;
        } else {
            return itemsSelector.getValues().contains(stack.getItem());
        }
    }

    static {
        itemsSelector = new ItemSetting("Items Selector", true, new SettingGroup("fdsf", () -> items.getValue() == FastUseItems.SELECT), new Item[0]);
        blocks = new BooleanSetting("Blocks", true);
        cooldown = (new NumberSetting("Cooldown", (double)0.0F, (double)0.0F, (double)5.0F, (double)1.0F)).setUnit("ticks");
    }

    public FastUseModule(ModuleDescriptor moduleData) {
        super(moduleData);
    }

    enum FastUseItems {
        ALL,
        SELECT;
    }
}
