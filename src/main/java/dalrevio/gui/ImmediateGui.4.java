package dalrevio.gui;

import dalrevio.ClientPacketType;
import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.SuisseMediumFont;
import dalrevio.item.ItemAtlas;
import dalrevio.network.PacketType;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.SettingsManager;
import dalrevio.setting.BlockSetting;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.ColorSetting;
import dalrevio.setting.EntityTypeSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.IntegerListSetting;
import dalrevio.setting.ItemSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.PacketClassSetting;
import dalrevio.setting.Setting;
import dalrevio.setting.StatusEffectSetting;
import dalrevio.setting.StringSetting;
import dalrevio.util.ItemNameUtils;
import dalrevio.util.TextureUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import lombok.Getter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.AtlasIds;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import org.joml.Vector2f;

/**
 * All state is static. The selection option lists are filled lazily and shared by every setting of
 * the same kind.
 */
public class ImmediateGui {
    private static GuiContext context;
    private static Renderer renderer;

    private static final List<SelectionEntry<Block>> unresolvedField0020;
    private static final List<SelectionEntry<MobEffect>> unresolvedField0021;
    private static final List<SelectionEntry<EntityType<?>>> unresolvedField0022;
    public static final List<SelectionEntry<Item>> unresolvedField0023;
    private static final List<SelectionEntry<Class<?>>> unresolvedField0024;
    private static final List<SelectionEntry<Class<?>>> unresolvedField0025;

    @Getter
    public static class SelectionEntry<T> {
        private final T value;
        private final String identifier;
        private final String displayName;
        private final Consumer<Vector2f> iconRenderer;

        @SuppressWarnings("unchecked")
        public SelectionEntry(Object value, String identifier, String displayName) {
            this((T) value, identifier, displayName, null);
        }

        public SelectionEntry(T value, String identifier, String displayName, Consumer<Vector2f> iconRenderer) {
            this.value = value;
            this.identifier = identifier;
            this.displayName = displayName;
            this.iconRenderer = iconRenderer;
        }

        public void renderIcon(Vector2f pos) {
            // Does nothing for entries built without an icon renderer, or before the static
            // renderer is set.
            if (iconRenderer != null && renderer != null) {
                iconRenderer.accept(pos);
            }
        }
    }

    /**
     * Draws one selectable item row with an optional icon. A click passes key to
     * unresolvedMethod0051.
     */
    public static void unresolvedMethod0026(Item item, float y, String key) {
        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);
        // Rows are 28 high, and both background rectangles repeat that height explicitly.
        Bounds bounds = getNextBounds(y, 28f);

        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
                .setBounds(new Bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), 28f))
                .unresolvedMethod0885(unresolvedMethod0001(new Color(30, 30, 33, 122)))
                .unresolvedMethod0906(getZLevel(Level.BACKGROUND_1))
                .unresolvedMethod0896(4f)
                .unresolvedMethod0908());
        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
                .setBounds(new Bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), 28f))
                .unresolvedMethod0883(1.0f)
                .unresolvedMethod0906(getZLevel(Level.BACKGROUND_1))
                .unresolvedMethod0885(unresolvedMethod0001(new Color(36, 36, 39, 122)))
                .unresolvedMethod0896(4f)
                .unresolvedMethod0908());

        if (item != null) {
            ItemAtlas.AtlasSprite sprite = ItemAtlas.INSTANCE.getSprite(item);
            // A 14x14 icon at +10, +7 sits vertically centred in the 28-high row: (28 - 14) / 2 =
            // 7.
            renderer.unresolvedMethod1698(RectangleState.unresolvedMethod0734()
                    .setBounds(new Bounds(bounds.getX() + 10f, bounds.getY() + 7f, 14f, 14f))
                    .unresolvedMethod0906(Level.GAME_BLOCK_ATLAS_POPUP_1)
                    .unresolvedMethod0899(ItemAtlas.INSTANCE.getAtlasTexture())
                    .unresolvedMethod0885(Color.white)
                    .unresolvedMethod0902(new Vector2f(sprite.getU(), sprite.getV()))
                    .unresolvedMethod0903(new Vector2f(sprite.getU1(), sprite.getV()))
                    .unresolvedMethod0904(new Vector2f(sprite.getU(), sprite.getV1()))
                    .unresolvedMethod0905(new Vector2f(sprite.getU1(), sprite.getV1()))
                    .unresolvedMethod0908());

            // The text starts 4 after the icon, at x + 10 + 14 + 4 = x + 28. It is centred on the
            // row's midline at 14 by subtracting half the font height at size 12.
            renderer.unresolvedMethod1702(TextState.unresolvedMethod1624()
                    .setText(ItemNameUtils.displayName(item))
                    .setPosition(new Vector2f(bounds.getX() + 10f + 14f + 4f, bounds.getY() + 14f - font.getFontHeight(12.0f) * 0.5f))
                    .setFont(font)
                    .unresolvedMethod1735(12.0f)
                    .unresolvedMethod1734(unresolvedMethod0001(Color.white))
                    .unresolvedMethod1737(getZLevel(Level.TEXT_1))
                    .unresolvedMethod1739());
        } else {
            // Without an item there is no icon, so "None" starts where the icon would be.
            renderer.unresolvedMethod1702(TextState.unresolvedMethod1624()
                    .setText("None")
                    .setPosition(new Vector2f(bounds.getX() + 10f, bounds.getY() + 14f - font.getFontHeight(12.0f) * 0.5f))
                    .setFont(font)
                    .unresolvedMethod1735(12.0f)
                    .unresolvedMethod1734(unresolvedMethod0001(Color.white))
                    .unresolvedMethod1737(getZLevel(Level.TEXT_1))
                    .unresolvedMethod1739());
        }

        // A hover needs the mouse inside the row and unresolvedMethod0017() to be true. A click
        // additionally needs unresolvedMethod0160(1).
        boolean hover = unresolvedMethod0050(bounds, context.getMousePos()) && unresolvedMethod0017();
        if (hover && context.unresolvedMethod0159(1)) {
        }
        boolean click = hover && context.unresolvedMethod0160(1);
        if (click) {
            unresolvedMethod0051(key);
        }
    }

    /**
     * Fills unresolvedField0023 with every registered item, each with an icon from the item atlas.
     */
    public static void unresolvedMethod0027() {
        // Appends without clearing, so a second call would duplicate every entry. The only call
        // here happens while the list is empty. The identifier and the display name are both the
        // item's display name.
        BuiltInRegistries.ITEM.stream().forEach(item ->
                unresolvedField0023.add(new SelectionEntry<>(
                        item,
                        ItemNameUtils.displayName(item),
                        ItemNameUtils.displayName(item),
                        pos -> {
                            ItemAtlas.AtlasSprite sprite = ItemAtlas.INSTANCE.getSprite(item);
                            renderer.unresolvedMethod1698(RectangleState.unresolvedMethod0734()
                                    .setBounds(new Bounds(pos.x, pos.y, 14f, 14f))
                                    .unresolvedMethod0906(Level.GAME_BLOCK_ATLAS_POPUP_1)
                                    .unresolvedMethod0899(ItemAtlas.INSTANCE.getAtlasTexture())
                                    .unresolvedMethod0885(Color.white)
                                    .unresolvedMethod0902(new Vector2f(sprite.getU(), sprite.getV()))
                                    .unresolvedMethod0903(new Vector2f(sprite.getU1(), sprite.getV()))
                                    .unresolvedMethod0904(new Vector2f(sprite.getU(), sprite.getV1()))
                                    .unresolvedMethod0905(new Vector2f(sprite.getU1(), sprite.getV1()))
                                    .unresolvedMethod0908());
                        }
                ))
        );
    }

    /**
     * Turns an underscore-separated name into words with the first letter upper case and the rest
     * lower case, separated by single spaces.
     */
    public static String unresolvedMethod0028(String string) {
        String[] splitted = string.split("_");
        StringBuilder finished = new StringBuilder();
        Arrays.stream(splitted).forEach(s -> finished.append(s.substring(0, 1).toUpperCase()).append(s.substring(1).toLowerCase()).append(" "));
        // Drops the trailing space appended after the last segment; for example "LEFT_CLICK" gives
        // "Left Click". Every segment must be non-empty: an empty input, a leading underscore or a
        // double underscore yields an empty segment, and substring(0, 1) throws on it. Trailing
        // underscores are discarded by split and are safe.
        return finished.toString().substring(0, finished.length() - 1);
    }

    /**
     * Draws an editor for every visible setting of owner at y and writes the edited values
     * straight back into the settings.
     */
    public static void unresolvedMethod0029(Class<?> owner, float y, Bounds parentBounds) {
        for (Setting setting : SettingsManager.getInstance().getSettings(owner)) {
            // Hidden settings, and settings whose group is hidden, are skipped before any key is
            // built or anything is drawn.
            if (!setting.getVisible().getAsBoolean()) continue;
            if (setting.getGroup() != null && !setting.getGroup().getVisible().getAsBoolean()) continue;

            String className = owner.getName();
            String settingName = setting.getName();
            // Key format: "edit_" + fully qualified owner class + "_" + setting name, for example
            // "edit_a.B_Range". Two settings of one owner with the same name share a key.
            String editKey = "edit_" + className + "_" + settingName;

            // The type checks are separate ifs rather than an else-if chain. A setting matching
            // several types gets each matching editor.
            if (setting instanceof BlockSetting cast) {

                // The block list is filled once, on the first BlockSetting, and shared by all
                // block settings. If it is still empty, the registry is read again on the next
                // call.
                if (unresolvedField0020.isEmpty()) {
                    BuiltInRegistries.BLOCK.stream().forEach(block ->
                            unresolvedField0020.add(new SelectionEntry<>(
                                    block,
                                    block.getName().getString(),
                                    block.getName().getString(),
                                    pos -> {
                                        ItemAtlas.AtlasSprite sprite = ItemAtlas.INSTANCE.getSprite(block);
                                        getRenderer().unresolvedMethod1698(RectangleState.unresolvedMethod0734()
                                                .setBounds(new Bounds(pos.x, pos.y, 14f, 14f))
                                                .unresolvedMethod0906(Level.GAME_BLOCK_ATLAS_POPUP_1)
                                                .unresolvedMethod0899(ItemAtlas.INSTANCE.getAtlasTexture())
                                                .unresolvedMethod0885(Color.white)
                                                .unresolvedMethod0902(new Vector2f(sprite.getU(), sprite.getV()))
                                                .unresolvedMethod0903(new Vector2f(sprite.getU1(), sprite.getV()))
                                                .unresolvedMethod0904(new Vector2f(sprite.getU(), sprite.getV1()))
                                                .unresolvedMethod0905(new Vector2f(sprite.getU1(), sprite.getV1()))
                                                .unresolvedMethod0908());
                                    }
                            ))
                    );
                }
                // Paired with unresolvedMethod1693(parentBounds) after the editor. Both calls are
                // guarded by the same parentBounds check, so they always run together. The same
                // pairing is used in every branch that calls them.
                if (parentBounds != null) renderer.unresolvedMethod1694();

                // In single-choice mode getValue() must be non-null here, because its name is read
                // directly.
                String summary = cast.isMultiChoice() ? cast.getValues().size() + " selected" : cast.getValue().getName().getString();
                unresolvedMethod0025(setting, y, summary, editKey);

                if (cast.isMultiChoice()) {
                    // The editor gets a copy of the current values. A null result means no change.
                    // Otherwise the existing list is cleared and refilled in place, so it stays
                    // the same list instance.
                    Set<Block> result = unresolvedMethod0065(editKey, new HashSet<>(cast.getValues()), unresolvedField0020);
                    if (result != null) {
                        cast.getValues().clear();
                        cast.getValues().addAll(result);
                    }
                } else {
                    // A null result keeps the current value. A non-null one replaces the values
                    // with an immutable one-element list.
                    Block value = (Block) unresolvedMethod0063(editKey, cast.getValue(), unresolvedField0020);
                    if (value != null) cast.setValues(List.of(value));
                }

                if (parentBounds != null) renderer.unresolvedMethod1693(parentBounds);
            }


            if (setting instanceof EntityTypeSetting cast) {
                if (unresolvedField0022.isEmpty()) {
                    BuiltInRegistries.ENTITY_TYPE.stream().forEach(entityType ->
                            unresolvedField0022.add(new SelectionEntry<>(
                                    entityType,
                                    entityType.getDescription().getString(),
                                    entityType.getDescription().getString()
                            ))
                    );
                }
                if (parentBounds != null) renderer.unresolvedMethod1694();

                String summary = cast.unresolvedMethod1646() ? cast.getValues().size() + " selected" : cast.getValue().getDescription().getString();
                unresolvedMethod0025(setting, y, summary, editKey);

                if (cast.unresolvedMethod1646()) {
                    Set<EntityType<?>> result = unresolvedMethod0065(editKey, new HashSet<>(cast.getValues()), unresolvedField0022);
                    if (result != null) {
                        cast.getValues().clear();
                        cast.getValues().addAll(result);
                    }
                } else {
                    EntityType<?> value = (EntityType<?>) unresolvedMethod0063(editKey, cast.getValue(), unresolvedField0022);
                    if (value != null) cast.setValues(List.of(value));
                }

                if (parentBounds != null) renderer.unresolvedMethod1693(parentBounds);
            }

            if (setting instanceof ItemSetting cast) {
                if (unresolvedField0023.isEmpty()) unresolvedMethod0027();
                if (parentBounds != null) renderer.unresolvedMethod1694();

                String summary = cast.isMultiChoice() ? cast.getValues().size() + " selected" : ItemNameUtils.displayName(cast.getValue());
                unresolvedMethod0025(setting, y, summary, editKey);

                if (cast.isMultiChoice()) {
                    Set<Item> result = unresolvedMethod0065(editKey, new HashSet<>(cast.getValues()), unresolvedField0023);
                    if (result != null) {
                        cast.getValues().clear();
                        cast.getValues().addAll(result);
                    }
                } else {
                    Item value = (Item) unresolvedMethod0063(editKey, cast.getValue(), unresolvedField0023);
                    if (value != null) cast.setValues(List.of(value));
                }

                if (parentBounds != null) renderer.unresolvedMethod1693(parentBounds);
            }

            if (setting instanceof StatusEffectSetting cast) {
                if (unresolvedField0021.isEmpty()) {
                    BuiltInRegistries.MOB_EFFECT.stream().forEach(mobEffect ->
                            unresolvedField0021.add(new SelectionEntry<>(
                                    mobEffect,
                                    mobEffect.getDisplayName().getString(),
                                    mobEffect.getDisplayName().getString(),
                                    pos -> {
                                        TextureAtlasSprite atlasSprite = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS).missingSprite();
                                        int texId = TextureUtils.getTextureId(Minecraft.getInstance().getTextureManager().getTexture(atlasSprite.atlasLocation()));

                                        renderer.unresolvedMethod1698(RectangleState.unresolvedMethod0734()
                                                .setBounds(new Bounds(pos.x, pos.y, 14f, 14f))
                                                .unresolvedMethod0906(Level.GAME_BLOCK_ATLAS_POPUP_1)
                                                .unresolvedMethod0899(texId)
                                                .unresolvedMethod0885(Color.white)
                                                .unresolvedMethod0902(new Vector2f(atlasSprite.getU0(), 1 - atlasSprite.getV0()))
                                                .unresolvedMethod0903(new Vector2f(atlasSprite.getU1(), 1 - atlasSprite.getV0()))
                                                .unresolvedMethod0904(new Vector2f(atlasSprite.getU0(), 1 - atlasSprite.getV1()))
                                                .unresolvedMethod0905(new Vector2f(atlasSprite.getU1(), 1 - atlasSprite.getV1()))
                                                .unresolvedMethod0908());
                                    }
                            ))
                    );
                }
                if (parentBounds != null) renderer.unresolvedMethod1694();

                String summary = cast.isMultiChoice() ? cast.getValues().size() + " selected" : cast.getValue().getDisplayName().getString();
                unresolvedMethod0025(setting, y, summary, editKey);

                if (cast.isMultiChoice()) {
                    Set<MobEffect> result = unresolvedMethod0065(editKey, new HashSet<>(cast.getValues()), unresolvedField0021);
                    if (result != null) {
                        cast.getValues().clear();
                        cast.getValues().addAll(result);
                    }
                } else {
                    MobEffect value = (MobEffect) unresolvedMethod0063(editKey, cast.getValue(), unresolvedField0021);
                    if (value != null) cast.setValues(List.of(value));
                }

                if (parentBounds != null) renderer.unresolvedMethod1693(parentBounds);
            }

            if (setting instanceof NumberSetting cast) {
                double min = cast.getMin(), max = cast.getMax();
                // Passes the range as max + "#" + min, for example "10.0#0.0". It is closed by
                // unresolvedMethod0005 once the slider has returned.
                unresolvedMethod0004(max + "#" + min);

                float value = unresolvedMethod0038(
                        setting.getName(),
                        (float) cast.getMin(), (float) cast.getMax(),
                        cast.getValue().floatValue(), y, cast.getInc(), cast.getUnit()
                );
                cast.setValue((float) value);
                unresolvedMethod0005();
            }

            if (setting instanceof ColorSetting cast) {
                if (parentBounds != null) renderer.unresolvedMethod1694();
                cast.setValue(unresolvedMethod0044(cast.getName(), cast.getValue(), y));
                if (parentBounds != null) renderer.unresolvedMethod1693(parentBounds);
            }
            if (setting instanceof StringSetting cast) {
                // Draws the setting name at size 12 in white before the text field.
                unresolvedMethod0036(cast.getName(), 12, Color.white);
                cast.unresolvedMethod0288(unresolvedMethod0047(cast.getName(), cast.getValue(), y));
            }

            if (setting instanceof IntegerListSetting cast) {
                List<Integer> values = cast.getValues();
                values = unresolvedMethod0043(setting.getName(), values, y);
                cast.setValues(values);
            }
            if (setting instanceof BooleanSetting cast) {
                cast.setValue(unresolvedMethod0042(setting.getName(), cast.getValue(), y));
            }
            if (setting instanceof EnumSetting<?> cast) {
                List<String> labels = new ArrayList<>();
                List<Enum<?>> enums = new ArrayList<>();
                for (Object possible : cast.getPossibleValues()) {
                    // Every possible value must be an Enum, or this cast throws
                    // ClassCastException.
                    Enum<?> enumValue = (Enum<?>) possible;
                    enums.add(enumValue);
                    labels.add(unresolvedMethod0028(enumValue.name()));
                }

                Set<Integer> selected = new HashSet<>();
                for (Object kept : cast.getValues()) {
                    // Indices refer to positions in getPossibleValues order. Stored values that
                    // are not among the possible values get -1 and are dropped from the selection.
                    int index = enums.indexOf((Enum<?>) kept);
                    if (index >= 0) selected.add(index);
                }

                // The last argument is the negation of the flag tested below.
                List<Integer> result = unresolvedMethod0035(setting.getName(), labels, selected, y, !cast.unresolvedMethod0480());
                List<Enum<?>> picked = new ArrayList<>();
                for (int index : result) {
                    // Indices returned outside the range of enums are ignored.
                    if (index >= 0 && index < enums.size()) picked.add(enums.get(index));
                }

                // In multi-choice mode every picked value is stored, so an empty pick clears the
                // setting. In single-choice mode only the first pick is kept, and an empty pick
                // leaves the current value unchanged.
                if (cast.unresolvedMethod0480()) {
                    cast.unresolvedMethod0478((List) picked);
                } else if (!picked.isEmpty()) {
                    cast.unresolvedMethod0478((List) List.of(picked.get(0)));
                }
            }
            if (setting instanceof PacketClassSetting cast) {
                if (unresolvedField0024.isEmpty()) {
                    // The options are keyed by enum constant name and carry the packet class as
                    // their value. They have no icon.
                    for (ClientPacketType value : ClientPacketType.values()) {
                        unresolvedField0024.add(new SelectionEntry<>(
                                value.getPacketClass(),
                                value.name(),
                                value.name()
                        ));
                    }
                }
                if (unresolvedField0025.isEmpty()) {
                    for (PacketType value : PacketType.values()) {
                        unresolvedField0025.add(new SelectionEntry<>(
                                value.getPacketClass(),
                                value.name(),
                                value.name()
                        ));
                    }
                }

                // 1 selects the client packets, 2 the other packets, anything else both
                int direction = ImmediateGuiSwitchMappings.packetDirections[cast.getType().ordinal()];
                List<SelectionEntry<Class<?>>> options;
                if (direction == 1) {
                    options = unresolvedField0024;
                } else if (direction == 2) {
                    options = unresolvedField0025;
                } else {
                    // A new list is built on every call so that addAll never grows the shared
                    // unresolvedField0024. Directions 1 and 2 hand out the shared lists
                    // themselves.
                    options = new ArrayList<>(unresolvedField0024);
                    options.addAll(unresolvedField0025);
                }

                if (parentBounds != null) renderer.unresolvedMethod1694();
                // Packet settings show the simple class name, or "None" when no value is set.
                String summary = cast.isMultiChoice() ? cast.getValues().size() + " selected" : (cast.getValue() != null ? cast.getValue().getSimpleName() : "None");
                unresolvedMethod0025(setting, y, summary, editKey);

                if (cast.isMultiChoice()) {
                    Set<Class<?>> result = unresolvedMethod0065(editKey, new HashSet<>(cast.getValues()), options);
                    if (result != null) {
                        cast.getValues().clear();
                        cast.getValues().addAll(result);
                    }
                } else {
                    Class<?> value = (Class<?>) unresolvedMethod0063(editKey, cast.getValue(), options);
                    if (value != null) cast.setValues(List.of(value));
                }

                if (parentBounds != null) renderer.unresolvedMethod1693(parentBounds);
            }
        }
    }


}
