/*
 * Highlights scanned blocks with translucent boxes in the 3D pass. The shared BlockScanner is
 * reset on enable and advanced every tick. The render listener draws a unit box per scanned
 * position and drops any position that is now out of range. After the loop it resets the scanner's
 * scan time.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.Render3dEvent;
import dalrevio.event.TickEvent;
import dalrevio.setting.BlockSetting;
import dalrevio.setting.ColorSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.ColorUtils;
import dalrevio.world.BlockScanner;

import com.google.common.collect.Lists;

import eu.syrino.api.module.data.Category;

import java.awt.Color;

import net.minecraft.world.phys.AABB;

@ModuleDescriptor(name = "Block ESP", category = Category.RENDER, subcategory = "WORLD")
public class BlockESPModule extends dalrevio.Module {

    private static final SettingGroup group = new SettingGroup("Generic");
    private static final BlockSetting blocks = new BlockSetting("Blocks", true, group);
    private static final NumberSetting range = new NumberSetting("Range", 100, 1, 500, 1, group);
    private static final ColorSetting color = new ColorSetting("Color", Color.red, group);
    private static final NumberSetting opacity = new NumberSetting("Opacity", 61, 0, 255, 1, group);

    /**
     * The scanner shares the blocks and range settings, so edits to them apply to the scan
     * directly.
     */
    private final BlockScanner blockScanner = new BlockScanner(blocks, range);

    public BlockESPModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    @Override
    protected void onEnable() {
        super.onEnable();
        // Resetting on enable starts every activation from an empty scan.
        this.blockScanner.reset();
    }

    private final EventListener<TickEvent> tickListener = event -> this.blockScanner.tick();

    private final EventListener<Render3dEvent> renderListener = event -> {
        // The loop iterates over a copy, so removeBlock calls inside it don't change the
        // collection being walked.
        for (BlockScanner.ScannedBlockPosition position : Lists.newArrayList(this.blockScanner.getBlocks())) {

            // Distance is compared against the squared range
            if (position.getDistance(gameClient.player.position()) > range.getValue().doubleValue() * range.getValue().doubleValue()) {
                this.blockScanner.removeBlock(position);
                continue;
            }

            // Spans from the block's corner to the opposite corner one unit further on each axis,
            // covering exactly one block.
            final AABB boundingBox = new AABB(
                    (double) position.x(),
                    (double) position.y(),
                    (double) position.z(),
                    (double) position.x() + 1,
                    (double) position.y() + 1,
                    (double) position.z() + 1
            );

            // Opacity (default 61, up to 255) replaces the color's alpha.
            event.getRender3d().addBox(boundingBox, ColorUtils.withAlpha(color.getValue(), opacity.getValue().intValue()));

        }
        // Runs once per render pass, after every position has been checked.
        this.blockScanner.resetScanTime();

    };
}
