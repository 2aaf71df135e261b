/*
 * Each tick, the module tallies the configured sell items across the player's inventory and
 * switches between a gathering phase and a selling phase. While gathering, it can drag-split the
 * largest qualifying stack evenly over empty hotbar slots. Once any tracked item total reaches the
 * sell threshold, it sends a shop command. It then clicks matching slots in the opened container,
 * one per tick, until that item's total falls to the leave amount. The three instance fields carry
 * this phase state between ticks.
 */
package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.setting.BlockSetting;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.ItemSetting;
import dalrevio.setting.NumberSetting;

import eu.syrino.api.module.data.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

@ModuleDescriptor(name = "Auto Mine Sell", category = Category.UTILITY, subcategory = "PLAYER", onlyBeta = true)
public class AutoMineSellModule extends dalrevio.Module {

    private static final BlockSetting mineBlocks = new BlockSetting("Mine Blocks", true, Blocks.REDSTONE_ORE);
    private static final ItemSetting sellItems = new ItemSetting("Sell Items", true, Items.RAW_IRON);
    /**
     * The upper bound 2880 equals 45 slots × 64 items, the most the tally loop can count.
     */
    private static final NumberSetting sellOn = new NumberSetting("Sell On", 100, 1, 2880, 1).setUnit("items");
    private static final NumberSetting leave = new NumberSetting("Leave", 1, 1, 2880, 1).setUnit("items");
    private static final BooleanSetting distribute = new BooleanSetting("Distribute", true);
    private static final NumberSetting distributeWhen = new NumberSetting("Distribute When", 64, 1, 64, 1).setUnit("items");

    public AutoMineSellModule(final ModuleDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * True between reaching "Sell On" for an item and dropping to "Leave" or below; sellingItem
     * names that item.
     */
    private boolean selling = false;
    private Item sellingItem = null;
    /**
     * Ensures the shop command is sent once per request; cleared whenever a container screen is
     * seen, so closing the shop makes the next tick send it again.
     */
    private boolean shopRequested = false;

    private final EventListener<TickEvent> tickListener = event -> {
        HashMap<Item, Integer> inventoryStats = new HashMap<>();
        // Totals merge across stacks, e.g. stacks of 64 and 30 raw iron give 94.
        for(int j = 0; j < 45; ++j) {
            ItemStack stack = gameClient.player.getInventory().getItem(j);

            if(sellItems.getValues().contains(stack.getItem())) {
                inventoryStats.put(stack.getItem(), inventoryStats.getOrDefault(stack.getItem(), 0) + stack.getCount());
            }
        }

        if(!selling){
            Minecraft mc = Minecraft.getInstance();
            LocalPlayer player = mc.player;
            Inventory inventory = player.getInventory();
            MultiPlayerGameMode gameMode = mc.gameMode;

            ItemStack biggestSellItem = null;
            for(int j = 0; j < 45; ++j) {
                ItemStack stack = gameClient.player.getInventory().getItem(j);
                // Only stacks of at least "Distribute When" items are candidates; ties keep the
                // earliest slot, since the comparison is strict.
                if(sellItems.getValues().contains(stack.getItem()) && stack.getCount() >= distributeWhen.getValue().intValue()){
                    if(biggestSellItem == null || stack.getCount() > biggestSellItem.getCount())
                        biggestSellItem = stack;
                }
            }
            List<Integer> emptySlots = new ArrayList<>();
            // Collection stops once there are as many empty slots as items, so each target slot
            // can get at least one item; with no candidate the loop does nothing.
            for(int index = 0; index < 9 && biggestSellItem != null && emptySlots.size() < biggestSellItem.getCount(); index++) {
                ItemStack stack = inventory.getItem(index);
                if (stack.isEmpty()) {
                    emptySlots.add(index);
                }
            }

            int bestStackSlot = -1;

            for(int j = 0; j < 45; ++j) {
                ItemStack stack = inventory.getItem(j);
                // Identity comparison works because biggestSellItem is the same object returned by
                // getItem.
                if(stack == biggestSellItem){
                    // Converts the inventory index to a menu slot number, where the hotbar sits at
                    // 36–44: hotbar index 3 becomes 39, while main index 20 stays 20.
                    bestStackSlot = j < 9 ? 36 + j : j;
                    break;
                }
            }

            if(bestStackSlot != -1 && !emptySlots.isEmpty() && distribute.getValue()) {
                // Pick up the stack and drag-split it evenly over the empty hotbar slots
                gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, bestStackSlot, 0, ContainerInput.PICKUP, player);

                // Quick-craft button 0 starts an even-split drag, 1 adds a slot and 2 finishes it.
                gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, -999, 0, ContainerInput.QUICK_CRAFT, player);

                for (int emptySlot : emptySlots) {
                    gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, 36 + emptySlot, 1, ContainerInput.QUICK_CRAFT, player);
                }
                gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, -999, 2, ContainerInput.QUICK_CRAFT, player);


                // The even split can leave a remainder on the cursor, e.g. 64 items over 5 slots
                // gives 12 each with 4 left, which goes back to the source slot.
                if (!player.containerMenu.getCarried().isEmpty()) {
                    gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, bestStackSlot, 0, ContainerInput.PICKUP, player);
                }

                // Slot -999 is outside the window: drops whatever is still on the cursor
                gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, -999, 0, ContainerInput.THROW, player);
            }

            // HashMap iteration order is unspecified, so when several items qualify, any one of
            // them may be chosen.
            for (Map.Entry<Item, Integer> entry : inventoryStats.entrySet()) {
                if (entry.getValue() >= sellOn.getValue().intValue()) {
                    selling = true;
                    sellingItem = entry.getKey();
                    break;
                }
            }
        }else if(inventoryStats.getOrDefault(sellingItem, 0) <= leave.getValue().intValue() ){
            selling = false;
            sellingItem = null;
            shopRequested = false;
        }else{
            Screen screen = gameClient.gui.screen();
            if (screen instanceof AbstractContainerScreen<?> container) {
                shopRequested = false;
                // Slots are scanned in order, and the first slot passing any of the three tests
                // gets a single click this tick; the tests are not ranked against each other.
                for(int i = 0; i < container.getMenu().slots.size(); i++) {
                    Slot slot = container.getMenu().slots.get(i);
                    ItemStack stack = slot.getItem();

                    if(stack.getHoverName().getString().contains("za wirtualn")){
                        gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, i, 0, ContainerInput.PICKUP, gameClient.player);
                        break;
                    }else if(stack.getHoverName().getString().contains("Sprze")){
                        gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, i, 0, ContainerInput.PICKUP, gameClient.player);
                        break;
                    }else if(stack.getItem().toString().equals(sellingItem.toString())){
                        gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, i, 0, ContainerInput.PICKUP, gameClient.player);
                        break;
                    }
                }
            } else if (!shopRequested) {
                gameClient.getConnection().sendCommand("sklep");
                shopRequested = true;
            }
        }
    };

    @Override
    protected void onEnable() {
        super.onEnable();
        // Only the request flag is reset, so a selling phase active at disable time continues
        // after re-enabling.
        shopRequested = false;
    }

    @Override
    protected void onDisable() {
        super.onDisable();
    }
}
