package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.InventoryUtils;
import dalrevio.util.Stopwatch;

import eu.syrino.api.module.data.Category;

import java.util.ArrayList;
import java.util.Random;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.AirItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;

@ModuleDescriptor(name = "Chest Stealer", category = Category.UTILITY, subcategory = "PLAYER")
public class ChestStealerModule extends dalrevio.Module {
    private static final SettingGroup generic = new SettingGroup("Generic");

    private static final BooleanSetting checkContainerName = new BooleanSetting("Check container name", false, generic),
            excludeTrash = new BooleanSetting("Exclude trash", false, generic),
            closeAfterSteal = new BooleanSetting("Close after steal", false, generic);

    private static final SettingGroup autoClose = new SettingGroup("Auto close", closeAfterSteal::getValue);

    private static final NumberSetting minCloseDelay = new NumberSetting("Min close delay", 0.0, 0.0, 1000.0, 1.0, autoClose),
            maxCloseDelay = new NumberSetting("Max close delay", 0.0, 0.0, 1000.0, 1.0, autoClose),
            minStartDelay = new NumberSetting("Min start delay", 0.0, 0.0, 1000.0, 1.0, generic),
            maxStartDelay = new NumberSetting("Max start delay", 0.0, 0.0, 1000.0, 1.0, generic),
            minStealDelay = new NumberSetting("Min steal delay", 50.0, 0.0, 1000.0, 1.0, generic),
            maxStealDelay = new NumberSetting("Max steal delay", 150.0, 0.0, 1000.0, 1.0, generic);

    private final Stopwatch startWatch = new Stopwatch(), stealWatch = new Stopwatch(), closeWatch = new Stopwatch();
    private final Random random = new Random();

    private boolean active = false, finished = false;
    private int slotIndex;
    private long startDelay, closeDelay, stealDelay;

    public ChestStealerModule(final ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private final EventListener<TickEvent> tickListener = event -> {
        final Screen currentScreen = gameClient.gui.screen();

        // If Minecraft is displaying a container
        if (currentScreen instanceof ContainerScreen container) {
            // If the container has an invalid name, avoid stealing items
            if (!matchesContainer(container)) {
                return;
            }

            // If the steal process is not running, do the preparation
            if (!active) {
                // Setup everything
                active = true;
                slotIndex = 0;
                finished = false;

                // Update start and steal delays
                startDelay = getRandomDelay(minStartDelay.getValue().longValue(), maxStartDelay.getValue().longValue());
                stealDelay = getRandomDelay(minStealDelay.getValue().longValue(), maxStealDelay.getValue().longValue());

                // Reset watches
                startWatch.reset();
                stealWatch.reset();
            }

            // If the process hasn't been finished, and start delay elapsed
            if (!finished && startWatch.hasElapsed(startDelay)) {
                final Container chest = ((ChestMenu) container.getMenu()).getContainer();

                // Handles the item stealing
                if (stealWatch.hasElapsed(stealDelay)) {
                    while (slotIndex < chest.getContainerSize()) {
                        final ItemStack stack = chest.getItem(slotIndex);

                        // If the item isn't air, which is the default empty item
                        if (!(stack.getItem() instanceof AirItem)) {
                            if (excludeTrash.getValue()) {
                                final ArrayList<ItemStack> inventoryItems = new ArrayList<>();

                                // Add only the items that are not AirItem
                                for (int i = 0; i < gameClient.player.getInventory().getContainerSize(); i++) {
                                    final ItemStack inventoryStack = gameClient.player.getInventory().getItem(i);

                                    if (inventoryStack != null && !(inventoryStack.getItem() instanceof AirItem)) {
                                        inventoryItems.add(inventoryStack);
                                    }
                                }

                                final ItemStack match = findBestMatch(stack, inventoryItems);

                                if (!InventoryUtils.shouldReplace(match, stack, inventoryItems)) {
                                    slotIndex++;
                                    continue;
                                }
                            }

                            // Steal the item
                            gameClient.gameMode.handleContainerInput(
                                    gameClient.player.containerMenu.containerId,
                                    slotIndex,
                                    0,
                                    ContainerInput.QUICK_MOVE,
                                    gameClient.player
                            );

                            // Update current steal delay and reset the steal watch
                            stealDelay = getRandomDelay(minStealDelay.getValue().longValue(), maxStealDelay.getValue().longValue());
                            stealWatch.reset();
                            slotIndex++;
                            break;
                        } else {
                            // Increase slot index
                            slotIndex++;
                        }
                    }
                }

                // If every slot of the container has been checked
                if (slotIndex >= chest.getContainerSize()) {
                    // Auto-close feature
                    if (closeAfterSteal.getValue() && !finished) {
                        finished = true;

                        // Set-up the auto close delay
                        closeDelay = getRandomDelay(minCloseDelay.getValue().longValue(), maxCloseDelay.getValue().longValue());
                        closeWatch.reset();
                    }
                }
            }

            // Auto close feature
            if (finished && closeWatch.hasElapsed(closeDelay)) {
                gameClient.player.closeContainer();
                reset();
            }
        } else {
            reset();
        }
    };

    private ItemStack findBestMatch(final ItemStack stack, final ArrayList<ItemStack> items) {
        ItemStack best = null;

        for (ItemStack item : items) {
            if (isSimilar(stack, item)) {
                if (best == null) {
                    best = item;
                } else {
                    if (isBetter(item, best)) {
                        best = item;
                    }
                }
            }
        }

        return best;
    }

    private boolean isSimilar(final ItemStack a, final ItemStack b) {
        if (a.getItem() == b.getItem()) {
            return true;
        }

        if (a.is(ItemTags.SWORDS) && b.is(ItemTags.SWORDS)) {
            return true;
        }

        if (a.is(ItemTags.HEAD_ARMOR) && b.is(ItemTags.HEAD_ARMOR)) {
            return true;
        }

        if (a.is(ItemTags.CHEST_ARMOR) && b.is(ItemTags.CHEST_ARMOR)) {
            return true;
        }

        if (a.is(ItemTags.LEG_ARMOR) && b.is(ItemTags.LEG_ARMOR)) {
            return true;
        }

        if (a.is(ItemTags.FOOT_ARMOR) && b.is(ItemTags.FOOT_ARMOR)) {
            return true;
        }

        if (a.is(ItemTags.PICKAXES) && b.is(ItemTags.PICKAXES)) {
            return true;
        }

        if (a.getItem() instanceof AxeItem && b.getItem() instanceof AxeItem) {
            return true;
        }

        return a.getItem() instanceof ShovelItem && b.getItem() instanceof ShovelItem;
    }

    private boolean isBetter(final ItemStack candidate, final ItemStack current) {
        ArrayList<ItemStack> list = new ArrayList<>();
        list.add(current);
        return InventoryUtils.shouldReplace(current, candidate, list);
    }

    private boolean isSameKind(final ItemStack a, final ItemStack b) {
        if (a.getItem().getClass() == b.getItem().getClass()) {
            return true;
        }

        boolean aSword = a.is(ItemTags.SWORDS);
        boolean bSword = b.is(ItemTags.SWORDS);
        if (aSword && bSword) {
            return true;
        }

        boolean aArmor = a.is(ItemTags.LEG_ARMOR) ||
                a.is(ItemTags.CHEST_ARMOR) ||
                a.is(ItemTags.FOOT_ARMOR) ||
                a.is(ItemTags.HEAD_ARMOR);
        boolean bArmor = b.is(ItemTags.LEG_ARMOR) ||
                b.is(ItemTags.CHEST_ARMOR) ||
                b.is(ItemTags.FOOT_ARMOR) ||
                b.is(ItemTags.HEAD_ARMOR);

        if (aArmor && bArmor) {
            return sameArmorSlot(a, b);
        }

        boolean aPickaxe = a.is(ItemTags.PICKAXES);
        boolean bPickaxe = b.is(ItemTags.PICKAXES);

        return aPickaxe && bPickaxe;
    }

    private boolean sameArmorSlot(ItemStack a, ItemStack b) {
        if (a.is(ItemTags.HEAD_ARMOR) != b.is(ItemTags.HEAD_ARMOR)) return false;
        if (a.is(ItemTags.CHEST_ARMOR) != b.is(ItemTags.CHEST_ARMOR)) return false;
        return a.is(ItemTags.LEG_ARMOR) == b.is(ItemTags.LEG_ARMOR);
    }

    private boolean fitsWith(ItemStack candidate, ItemStack current, ArrayList list) {
        return InventoryUtils.shouldReplace(current, candidate, list);
    }

    /**
     * Reset all container related properties.
     */
    private void reset() {
        active = false;
        finished = false;
        slotIndex = 0;
        startDelay = 0;
        stealDelay = 0;
        closeDelay = 0;
    }

    /**
     * Get a random number between {@param min} and {@param max}.
     *
     * @param min Minimum value
     * @param max Maximum value
     * @return Random number between {@param min} and {@param max}
     */
    private long getRandomDelay(final long min, final long max) {
        return min >= max ? min : (min + (long) (random.nextDouble() * (max - min)));
    }

    /**
     * Check if the given container has a valid name, which contains "chest" (case-insensitive)
     *
     * @param screen Container screen
     * @return true if the container has a valid container name
     */
    private boolean matchesContainer(final ContainerScreen screen) {
        return !checkContainerName.getValue() || (screen.getTitle().toFlatList().getFirst().tryCollapseToString() != null && screen.getTitle().toFlatList().getFirst().tryCollapseToString().toLowerCase().contains("chest"));
    }
}
