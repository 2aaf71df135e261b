/*
 * Runs at the start of the game's per-block model tessellation and may cancel it, skipping that
 * block's geometry. A block is skipped when it is one of the listed plants and the
 * foliage-clearing removal is on, or when any event listener marks its BlockRenderEvent as not
 * rendered.
 */
package eu.galmerix.mixin;

import dalrevio.event.BlockRenderEvent;
import dalrevio.module.render.RemovalsModule;
import dalrevio.service.EventBus;

import java.util.Set;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockQuadOutput;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ModelBlockRenderer.class)
public class MixinBlockModelRenderer {
    /**
     * Holds default states only, so lookups must first normalize a state to its block's default.
     * Set.of throws on a duplicate element, so a block listed twice would fail when the class
     * loads.
     */
    @Unique
    private static final Set<BlockState> VEGETATION_BLOCKS = Set.of(
            // grass and tall plants
            Blocks.TALL_GRASS.defaultBlockState(),
            Blocks.FERN.defaultBlockState(),
            Blocks.LARGE_FERN.defaultBlockState(),

            // flowers
            Blocks.DANDELION.defaultBlockState(),
            Blocks.POPPY.defaultBlockState(),
            Blocks.BLUE_ORCHID.defaultBlockState(),
            Blocks.ALLIUM.defaultBlockState(),
            Blocks.AZURE_BLUET.defaultBlockState(),
            Blocks.RED_TULIP.defaultBlockState(),
            Blocks.ORANGE_TULIP.defaultBlockState(),
            Blocks.WHITE_TULIP.defaultBlockState(),
            Blocks.PINK_TULIP.defaultBlockState(),
            Blocks.OXEYE_DAISY.defaultBlockState(),
            Blocks.CORNFLOWER.defaultBlockState(),
            Blocks.LILY_OF_THE_VALLEY.defaultBlockState(),
            Blocks.WITHER_ROSE.defaultBlockState(),
            Blocks.SUNFLOWER.defaultBlockState(),
            Blocks.LILAC.defaultBlockState(),
            Blocks.ROSE_BUSH.defaultBlockState(),
            Blocks.PEONY.defaultBlockState(),

            // short plants
            Blocks.SHORT_GRASS.defaultBlockState(),
            Blocks.DEAD_BUSH.defaultBlockState(),
            Blocks.BROWN_MUSHROOM.defaultBlockState(),
            Blocks.RED_MUSHROOM.defaultBlockState(),
            Blocks.CRIMSON_FUNGUS.defaultBlockState(),
            Blocks.WARPED_FUNGUS.defaultBlockState(),
            Blocks.CRIMSON_ROOTS.defaultBlockState(),
            Blocks.WARPED_ROOTS.defaultBlockState(),
            Blocks.NETHER_SPROUTS.defaultBlockState(),
            Blocks.HANGING_ROOTS.defaultBlockState(),

            // stalks, aquatic plants and vines
            Blocks.SUGAR_CANE.defaultBlockState(),
            Blocks.BAMBOO.defaultBlockState(),
            Blocks.BAMBOO_SAPLING.defaultBlockState(),
            Blocks.SEAGRASS.defaultBlockState(),
            Blocks.TALL_SEAGRASS.defaultBlockState(),
            Blocks.SEA_PICKLE.defaultBlockState(),
            Blocks.KELP.defaultBlockState(),
            Blocks.KELP_PLANT.defaultBlockState(),
            Blocks.VINE.defaultBlockState(),

            // other vegetation
            Blocks.LILY_PAD.defaultBlockState(),
            Blocks.SPORE_BLOSSOM.defaultBlockState(),
            Blocks.PINK_PETALS.defaultBlockState()
    );

    @Inject(method = "tesselateBlock", at = @At("HEAD"), cancellable = true)
    private void ventura$filterBlock(BlockQuadOutput output, float x, float y, float z, BlockAndTintGetter level, BlockPos pos, BlockState state, BlockStateModel model, long seed, CallbackInfo ci) {
        boolean shouldCancel = false;

        // Normalizing to the default state lets every variant match, such as the upper half of
        // tall grass or kelp of any age. The removal flag is only checked for listed blocks.
        if (VEGETATION_BLOCKS.contains(state.getBlock().defaultBlockState())) shouldCancel = RemovalsModule.isRemovalEnabled(RemovalsModule.RemovalsRemovals.CLEAR_FOLIAGE);

        EventBus eventBus = EventBus.getInstance();
        if (eventBus != null) {
            // An event is emitted for every block, even one already marked for skipping.
            BlockRenderEvent event = new BlockRenderEvent(state, pos);
            eventBus.emit(event);

            Boolean rendered = event.getRendered();
            // A listener can only add a cancel: null or true keeps the earlier decision, so a
            // skipped plant cannot be brought back here.
            if (rendered != null && !rendered) shouldCancel = true;
        }

        if (shouldCancel) ci.cancel();
    }
}
