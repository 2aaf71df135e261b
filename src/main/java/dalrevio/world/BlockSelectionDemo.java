/*
 * Draws an immediate-mode demo with two buttons, one tied to a single-choice block picker and one
 * to a multi-choice picker. Both are fed from one entry list holding every registered block with
 * its atlas icon. The choices live in static fields that persist across frames. On each draw the
 * picker results are read back, and a non-null result replaces the stored choice. When blocks are
 * multi-selected, a third row lists up to five of their names. draw brackets all of this between
 * ImmediateGui.begin and end.
 */
package dalrevio.world;

import dalrevio.gui.GuiContext;
import dalrevio.gui.ImmediateGui;
import dalrevio.item.ItemAtlas;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

import org.joml.Vector2f;

public class BlockSelectionDemo {

    /**
     * Null until the first draw builds it, then reused on every later frame.
     */
    private static List<ImmediateGui.SelectionEntry<Block>> entries;
    private static Block selectedBlock;
    private static Set<Block> selectedBlocks = new HashSet<>();

    /**
     * The null check makes this run once, so the registry is read a single time and blocks it
     * gains later never show up.
     */
    private static void initializeEntries() {
        if (entries == null) {
            entries = new ArrayList<>();

            BuiltInRegistries.BLOCK.stream().forEach(block -> {
                // Full resource ID (minecraft:block_name)
                String id = BuiltInRegistries.BLOCK.getKey(block).toString();
                String displayName = block.getName().getString();

                // The icon callback captures this block so the picker can draw it at whatever
                // position it passes in.
                entries.add(new ImmediateGui.SelectionEntry<>(
                        block,
                        id,
                        displayName,
                        iconPos -> drawBlockIcon(iconPos, block)
                ));
            });

            // Set default selection to first entry if available
            if (!entries.isEmpty()) {
                // The single pick defaults to whichever block the registry stream yields first.
                selectedBlock = entries.get(0).getValue();
            }
        }
    }

    public static void draw(Renderer renderer, GuiContext context) {
        // Initialize entries on first draw
        initializeEntries();

        ImmediateGui.begin(context);
        // Set after begin; drawBlockIcon reads the renderer back through getRenderer and draws
        // nothing while it is null.
        ImmediateGui.setRenderer(renderer);

        float x = 100f;
        float y = 100f;
        float spacing = 50f;

        // Single select demo
        ImmediateGui.resetCursor(x, y);
        String singleLabel = selectedBlock != null ? selectedBlock.getName().getString() : "None";
        if (ImmediateGui.drawButton("Single Select: " + singleLabel, 250f, 30f)) {
            // The scope name pushed here is the same string passed to selectEntry below, which
            // ties this button to its picker.
            ImmediateGui.pushScope("block_single_select");
        }

        // selectEntry returns Object, so the result is cast. A null result leaves the previous
        // choice in place.
        Block result = (Block) ImmediateGui.selectEntry(
                "block_single_select",
                selectedBlock,
                entries
        );
        if (result != null) {
            selectedBlock = result;
        }

        // Multi select demo
        y += spacing;
        ImmediateGui.resetCursor(x, y);
        String multiLabel = selectedBlocks.isEmpty() ? "None" :
                selectedBlocks.size() + " blocks selected";
        if (ImmediateGui.drawButton("Multi Select: " + multiLabel, 250f, 30f)) {
            ImmediateGui.pushScope("block_multi_select");
        }

        // A non-null result replaces the whole set reference rather than merging into it.
        Set<Block> multiResult = ImmediateGui.selectEntries(
                "block_multi_select",
                selectedBlocks,
                entries
        );
        if (multiResult != null) {
            selectedBlocks = multiResult;
        }

        // Display selected blocks
        if (!selectedBlocks.isEmpty()) {
            y += spacing;
            ImmediateGui.resetCursor(x, y);
            // HashSet iteration order decides which five names appear, not the order they were
            // picked in.
            String blockNames = selectedBlocks.stream()
                    .limit(5)
                    .map(b -> b.getName().getString())
                    .collect(Collectors.joining(", "));
            // With seven blocks selected, five names are joined and "..." is appended; with
            // exactly five, nothing is appended.
            String more = selectedBlocks.size() > 5 ? "..." : "";
            ImmediateGui.drawLabel("Selected: " + blockNames + more, 12f, Color.white);
        }

        ImmediateGui.end();
    }

    /**
     * Draws a 16×16 quad at pos, mapping the sprite's U/V to U1/V1 corners onto the block atlas
     * texture.
     */
    private static void drawBlockIcon(Vector2f pos, Block block) {
        if (ImmediateGui.getRenderer() != null) {
            ItemAtlas.AtlasSprite sprite = ItemAtlas.INSTANCE.getSprite(block);
            ImmediateGui.getRenderer().drawRectangle(RectangleState.builder()
                    .setBounds(new Bounds(pos.x, pos.y, 16f, 16f))
                    .setLevel(Level.GAME_BLOCK_ATLAS_POPUP_1)
                    .setTexture(ItemAtlas.INSTANCE.getAtlasTexture())
                    .color(Color.white)
                    .setUvTl(new Vector2f(sprite.getU(), sprite.getV()))
                    .setUvTr(new Vector2f(sprite.getU1(), sprite.getV()))
                    .setUvBl(new Vector2f(sprite.getU(), sprite.getV1()))
                    .setUvBr(new Vector2f(sprite.getU1(), sprite.getV1()))
                    .build());
        }
    }
}
