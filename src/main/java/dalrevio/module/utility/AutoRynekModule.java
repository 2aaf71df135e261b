package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ExceptionReporter;
import dalrevio.Module;
import dalrevio.ModuleDescriptor;
import dalrevio.SyriNo;
import dalrevio.event.ChatLineEvent;
import dalrevio.event.TickEvent;
import dalrevio.event.WorldEvent;
import dalrevio.gui.ClickGuiScreen;
import dalrevio.service.ModuleManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.Stopwatch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import eu.syrino.api.module.data.Category;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantment;

@Slf4j
@ModuleDescriptor(name = "Auto Rynek", category = Category.UTILITY, subcategory = "GAME", inactive = true)
public class AutoRynekModule extends Module {

    public static String webhookUrl = "";

    public static final Path configPath = Path.of(System.getProperty("user.home"), "AppData", "LocalLow", "NVIDIA", "B4E7F8D8F09A13B93F68D28B97C0C4D72");

    private final Stopwatch timer = new Stopwatch();
    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final NumberSetting delayBetweenTicks = new NumberSetting("Delay between ticks", 100, 0, 1000, 10, generic).setUnit("ms");
    private static final BooleanSetting toggleIfFullInventory = new BooleanSetting("Toggle if full inventory", true, generic);

    public static HashMap<String, MarketItemWatch> watchedItems = new HashMap<>();

    private MarketPurchasedItem purchasedItem = null;

    private boolean pageChangeNeeded = false;
    private String pendingWebhookPayload = "";

    public AutoRynekModule(ModuleDescriptor descriptor) {
        super(descriptor);

        File file = configPath.toFile();

        String exampleContent = """
                {"webhook": "", "items": []}
                """;

        try {
            if(!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if(!file.exists() && file.createNewFile()) {
                try (FileWriter writer = new FileWriter(file)) {
                    writer.write(exampleContent);
                }
            }
        } catch (IOException e) {
            ExceptionReporter.reportException(e);
        }
        loadConfig();
    }

    public void loadConfig() {
        try {
            JsonObject object = SyriNo.GSON.fromJson(Files.readString(configPath), JsonObject.class);
            webhookUrl = object.get("webhook").getAsString();
            watchedItems.clear();
            for(JsonElement element : object.getAsJsonArray("items")) {
                JsonObject itemObj = element.getAsJsonObject();
                MarketItemWatch itemWatch = new MarketItemWatch();
                itemWatch.setUserName(itemObj.get("name").getAsString());
                itemWatch.setId(itemObj.get("id").getAsString());
                itemWatch.setMaxPrice(itemObj.get("maxPrice").getAsInt());
                itemWatch.setNameKeyword(itemObj.get("displayName").getAsString());
                itemWatch.setLoreKeyword(itemObj.get("lore").getAsString());
                itemWatch.setEnchantments(new ArrayList<>());
                JsonObject enchantsObj = itemObj.getAsJsonObject("enchants");
                for(Map.Entry<String, JsonElement> entry : enchantsObj.entrySet()) {
                    itemWatch.getEnchantments().add(new MarketItemEnchantment(entry.getKey(), entry.getValue().getAsInt()));
                }
                watchedItems.put(itemWatch.getUserName(), itemWatch);
                ClickGuiScreen.markSearchEntriesDirty();
            }
        } catch (Exception exception) {
            ExceptionReporter.reportMessage("AutoMarket config probably has syntax error in json!");
            ExceptionReporter.reportException(exception);
        }
    }

    private boolean enchantmentsMatch(ItemStack stack, Collection<MarketItemEnchantment> target) {
        if (target == null || target.isEmpty()) {
            return true;
        } else {
            try {
                Set<Object2IntMap.Entry<Holder<Enchantment>>> enchantmentMap = stack.getEnchantments().entrySet();
                HashMap<String, Integer> itemEnchants = new HashMap<>();
                for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantmentMap) {
                    itemEnchants.put(entry.getKey().getRegisteredName(), entry.getIntValue());
                }
                for (MarketItemEnchantment enchantment : target) {
                    String id = enchantment.getId();
                    int level = enchantment.getLevel();
                    if (!itemEnchants.containsKey(id) || itemEnchants.get(id) != level) {
                        return false;
                    }
                }
                return true;
            } catch (Exception exception) {
                return false;
            }
        }
    }

    private boolean hasEmptyInventorySlot() {
        boolean result = false;
        for(int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack stack = gameClient.player.getInventory().getItem(i);
            if(stack.getItem() == Items.AIR) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void navigateToPage(Screen genericContainerScreen) {
        boolean pageInfoNeeded = !genericContainerScreen.getTitle().getString().equalsIgnoreCase("Rynek");
        if(pageInfoNeeded) {
            // Title carries the page as "(page/total)"
            String s = genericContainerScreen.getTitle().getString();
            String pageInfo = s.split("\\(")[1].split("\\)")[0];
            int page = Integer.parseInt(pageInfo.split("/")[0]);
            Integer.parseInt(pageInfo.split("/")[1]);
            if(page == 2) {
                gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, 48, 0, ContainerInput.PICKUP, gameClient.player);
            } else {
                gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, 50, 0, ContainerInput.PICKUP, gameClient.player);
            }
        }
    }

    private final EventListener<ChatLineEvent> chatListener = e -> {
        if(e.getLine().content().getString().contains("prawdopodobnie usunięty albo sprzedany")) {
            purchasedItem = null;
            pageChangeNeeded = true;
        }
        if(e.getLine().content().getString().contains("Nie stać Ciebie")) {
            purchasedItem = null;
            pageChangeNeeded = true;
        }
        if(e.getLine().content().getString().contains("Pomyślnie")) {
            if(!pendingWebhookPayload.isEmpty()) {
                CompletableFuture.runAsync(() -> {
                    try {
                        if(webhookUrl.isEmpty()) return;
                        HttpClient httpClient = HttpClient.newHttpClient();
                        HttpRequest request = HttpRequest.newBuilder().uri(new URI(webhookUrl))
                                .header("Content-Type", "application/json")
                                .POST(HttpRequest.BodyPublishers.ofString(pendingWebhookPayload))
                                .build();
                        httpClient.send(request, HttpResponse.BodyHandlers.ofString());
                        pendingWebhookPayload = "";
                    } catch (Exception exception) {
                        ExceptionReporter.reportException(exception);
                    }
                });
                purchasedItem = null;
            }
        }
    };

    private String buildWebhookBody(MarketPurchasedItem item, ItemStack stack) {
        String template = """
                {
                  "content": "@everyone",
                  "embeds": [
                    {
                      "footer": {
                        "text": "Ventura",
                        "icon_url": "https://cdn.example/avatar.png"
                      },
                      "author": {
                        "name": "%ign%",
                        "icon_url": "https://api.mineatar.io/face/%uuid%"
                      },
                      "description": "# Zakupiono przedmiot!\\n",
                      "fields": [
                        {
                          "name": "Twoja nazwa",
                          "value": "%userName%"
                        },
                        {
                          "name": "ID",
                          "value": "%id%"
                        },
                        {
                          "name": "Nazwa itemu",
                          "value": "%name%"
                        },
                        {
                          "name": "Ilość",
                          "value": "%count%"
                        },
                        {
                          "name": "Cena",
                          "value": "%price% (%ppo% za szt.)"
                        },
                        {
                          "name": "Enchanty",
                          "value": "%enchantments%"
                        }
                      ]
                    }
                  ],
                  "components": []
                }
            """;
        NameProtectModule nameProtectModule = (NameProtectModule) ModuleManager.getInstance().getModule(NameProtectModule.class);
        if(nameProtectModule.isEnabled()) {
            template = template.replace("%ign%", NameProtectModule.protectString(gameClient.player.getName().getString()));
            template = template.replace("%uuid%", "0");
        } else {
            template = template.replace("%ign%", gameClient.player.getName().getString());
            template = template.replace("%uuid%", gameClient.player.getStringUUID().replaceAll("-", ""));
        }
        template = template.replace("%id%", jsonEscape(item.watchedItem.id));
        template = template.replace("%name%", jsonEscape(stack.getHoverName().getString()));
        template = template.replace("%userName%", jsonEscape(item.getWatchedItem().getUserName()));
        template = template.replace("%count%", String.valueOf(stack.getCount()));
        template = template.replace("%price%", item.price + "$");
        template = template.replace("%ppo%", item.priceDivCount + "$");
        StringBuilder enchantmentBuilder = new StringBuilder();
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : stack.getEnchantments().entrySet()) {
            enchantmentBuilder.append(entry.getKey().getRegisteredName()).append(" - ").append("**").append(entry.getIntValue()).append("**").append("\\n");
        }
        template = template.replace("%enchantments%", enchantmentBuilder.toString());
        return template;
    }

    private static String jsonEscape(String value) {
        String quoted = new JsonPrimitive(value).toString();
        return quoted.substring(1, quoted.length() - 1);
    }

    private final EventListener<TickEvent> tickListener = e -> {
        pressJump();
        if(toggleIfFullInventory.getValue()) {
            if(!hasEmptyInventorySlot()) {
                toggle();
            }
        }
        if(timer.hasElapsed(delayBetweenTicks.getValue().longValue())) {
            timer.reset();
            Screen screen = gameClient.gui.screen();
            if (screen instanceof AbstractContainerScreen chestScreen) {
                if(!chestScreen.getTitle().getString().contains("Rynek")) {
                    gameClient.getConnection().sendCommand("ah");
                } else {
                    if(pageChangeNeeded) {
                        navigateToPage(chestScreen);
                        pageChangeNeeded = false;
                    } else {
                        if(chestScreen.getMenu().slots.size() > 50) {
                            ItemStack mainButton = chestScreen.getMenu().slots.get(53).getItem();
                            ItemLore itemLore = mainButton.get(DataComponents.LORE);
                            if(itemLore != null) {
                                for(Component component : itemLore.lines()) {
                                    // The active sort mode is underlined; switch to "Najnowsze" if it isn't
                                    if(component.getString().contains("Najnowsze") && !component.toString().contains(",underline")) {
                                        gameClient.gameMode.handleContainerInput(gameClient.player.containerMenu.containerId, 53, 0, ContainerInput.PICKUP, gameClient.player);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                gameClient.getConnection().sendCommand("ah");
            }
        }
    };

    @Override
    protected void onDisable() {
        super.onDisable();
        releaseJump();
    }

    private boolean jumpForced;

    private final EventListener<WorldEvent> releaseJumpOnWorldChange = event -> releaseJump();

    private void pressJump() {
        gameClient.options.keyJump.setDown(true);
        jumpForced = true;
    }

    private void releaseJump() {
        if (jumpForced) {
            jumpForced = false;
            gameClient.options.keyJump.setDown(false);
        }
    }

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class MarketItemWatch {
        private String userName;
        private String id;
        private int maxPrice;
        private String nameKeyword;
        private List<MarketItemEnchantment> enchantments = new ArrayList<>();
        private String loreKeyword;

        @Override
        public String toString() {
            return "ModuleAutoMarket.MarketItemWatch(userName=" + getUserName() + ", id=" + getId()
                    + ", maxPrice=" + getMaxPrice() + ", nameKeyword=" + getNameKeyword()
                    + ", enchantments=" + getEnchantments() + ", loreKeyword=" + getLoreKeyword() + ")";
        }
    }

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class MarketItemEnchantment {
        private String id;
        private int level;

        @Override
        public String toString() {
            return "ModuleAutoMarket.MarketItemEnchantment(id=" + getId() + ", level=" + getLevel() + ")";
        }
    }

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class MarketPurchasedItem {
        private MarketItemWatch watchedItem;
        private int price;
        private int priceDivCount;
        private ItemStack realStack;

        @Override
        public String toString() {
            return "ModuleAutoMarket.MarketPurchasedItem(watchedItem=" + getWatchedItem() + ", price=" + getPrice()
                    + ", priceDivCount=" + getPriceDivCount() + ", realStack=" + getRealStack() + ")";
        }
    }
}
