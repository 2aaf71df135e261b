package dalrevio.setting;

import dalrevio.SyriNo;
import dalrevio.gui.ClickGuiScreen;
import dalrevio.market.MarketEnchantment;
import dalrevio.market.MarketItem;
import dalrevio.module.utility.AutoMarketModule;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import lombok.Setter;

/**
 * Persists the static state of AutoMarketModule (webhook URL and market items) as one JSON string,
 * not the value field.
 */
public class AutoMarketConfigurationSetting extends Setting<String> {

    @Setter private String value = "";

    public AutoMarketConfigurationSetting(String name) {
        super(name);
    }

    public AutoMarketConfigurationSetting(String name, SettingGroup group) {
        super(name, group);
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public String serialize() {
        JsonObject root = new JsonObject();
        root.addProperty("webhook", AutoMarketModule.webhookUrl);

        JsonArray itemsArray = new JsonArray();
        // Enchantment map keys are not written; deserialize rebuilds them from each enchant's id.
        for (MarketItem item : AutoMarketModule.marketItems.values()) {
            JsonObject itemObject = new JsonObject();
            itemObject.addProperty("uuid", item.getUuid());
            itemObject.addProperty("id", item.getId());
            itemObject.addProperty("maxPrice", item.getMaxBuyPrice());
            itemObject.addProperty("sellPrice", item.getSellPrice());
            itemObject.addProperty("sellAmount", item.getSellAmount());
            itemObject.addProperty("name", item.getNameKeyword());
            itemObject.addProperty("lore", item.getLoreKeyword());
            itemObject.addProperty("enabled", item.isEnabled());

            JsonArray enchantsArray = new JsonArray();
            for (MarketEnchantment enchantment : item.getEnchantments().values()) {
                JsonObject enchantObject = new JsonObject();
                enchantObject.addProperty("id", enchantment.getId());
                enchantObject.addProperty("lvl", enchantment.getLevel());
                enchantsArray.add(enchantObject);
            }
            itemObject.add("enchants", enchantsArray);
            itemsArray.add(itemObject);
        }
        root.add("items", itemsArray);

        return SyriNo.GSON.toJson(root);
    }

    @Override
    public void deserialize(String input) {
        JsonObject root = SyriNo.GSON.fromJson(input, JsonObject.class);

        if (root.has("webhook")) {
            AutoMarketModule.webhookUrl = root.get("webhook").getAsString();
        }

        // Items are cleared before the array is looked up, so a config with no "items" key leaves
        // the market list empty.
        AutoMarketModule.marketItems.clear();
        JsonArray itemsArray = root.getAsJsonArray("items");

        if (itemsArray != null) {
            for (JsonElement element : itemsArray) {
                JsonObject itemObject = element.getAsJsonObject();

                MarketItem item = new MarketItem();
                // uuid, id and maxPrice are required: a missing one throws and stops the load,
                // keeping only the items already put.
                item.setUuid(itemObject.get("uuid").getAsString());
                item.setId(itemObject.get("id").getAsString());
                item.setMaxBuyPrice(itemObject.get("maxPrice").getAsInt());

                // Absent optional fields keep MarketItem's own defaults, so configs written
                // without them still load.
                if (itemObject.has("sellPrice")) item.setSellPrice(itemObject.get("sellPrice").getAsInt());
                if (itemObject.has("sellAmount")) item.setSellAmount(itemObject.get("sellAmount").getAsInt());
                if (itemObject.has("name")) item.setNameKeyword(itemObject.get("name").getAsString());
                if (itemObject.has("lore")) item.setLoreKeyword(itemObject.get("lore").getAsString());
                if (itemObject.has("enabled")) item.setEnabled(itemObject.get("enabled").getAsBoolean());

                JsonArray enchantsArray = itemObject.getAsJsonArray("enchants");
                if (enchantsArray != null) {
                    for (JsonElement enchElement : enchantsArray) {
                        JsonObject enchantObject = enchElement.getAsJsonObject();
                        String enchantId = enchantObject.get("id").getAsString();
                        int enchantLevel = enchantObject.get("lvl").getAsInt();
                        MarketEnchantment enchantment = new MarketEnchantment(enchantId, enchantLevel);
                        // Keyed by enchant id, so a repeated id keeps the last level read.
                        item.getEnchantments().put(enchantId, enchantment);
                    }
                }
                // Keyed by uuid, so items sharing a uuid collapse to the last one.
                AutoMarketModule.marketItems.put(item.getUuid(), item);
            }
            // The GUI is refreshed only when an items array was present.
            ClickGuiScreen.markSearchEntriesDirty();
        }
    }
}
