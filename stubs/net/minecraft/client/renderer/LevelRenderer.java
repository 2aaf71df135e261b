// Stand-in for Minecraft's LevelRenderer (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.block.BlockQuadOutput;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.SignRenderer;
import net.minecraft.client.renderer.chunk.VisGraph;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the level: compiles the loaded chunks' sections once per level and again when the geometry is thrown away
 * (which blocks are opaque, the models of the others handed to the block renderer, which makes no quads), and each
 * frame extracts the block entities, has the signs' text drawn, and renders the players (the camera's own only when the camera is detached).
 * Logs each compile as "[host] compiled the level: ...".
 */
public class LevelRenderer {
    private static final BlockStateModel MODEL = new BlockStateModel() {
    };
    private static final BlockQuadOutput OUTPUT = new BlockQuadOutput() {
    };
    private static final SubmitNodeCollector COLLECTOR = new SubmitNodeCollector() {
    };
    private static final int FULL_BRIGHT = 0xF000F0;
    private final ModelBlockRenderer blockRenderer = new ModelBlockRenderer();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final SignRenderer signRenderer = new SignRenderer();
    private ClientLevel compiledLevel;
    private int geometryInvalidations;

    public void invalidateCompiledGeometry(ClientLevel level, Options options, Camera camera, BlockColors blockColors) {
        this.geometryInvalidations++;
        this.compiledLevel = null;
    }

    public int getGeometryInvalidations() {
        return this.geometryInvalidations;
    }

    public void renderLevel(ClientLevel level, float partialTick) {
        if (level != this.compiledLevel) {
            this.compiledLevel = level;
            this.compileSections(level);
        }
        for (LevelChunk chunk : level.getChunks()) {
            for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                this.blockEntityRenderDispatcher.tryExtractRenderState(blockEntity, partialTick, null, false);
                if (blockEntity instanceof SignBlockEntity sign) {
                    this.signRenderer.renderSignText(sign.getBlockPos(), sign.getText());
                }
            }
        }
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        for (Entity entity : level.entitiesForRendering()) {
            if (entity instanceof AbstractClientPlayer player && (player != dispatcher.camera.entity() || dispatcher.camera.isDetached())) {
                Vec3 pos = player.getPosition(partialTick).subtract(dispatcher.camera.position());
                dispatcher.render(player, pos.x, pos.y, pos.z, partialTick, new PoseStack(), COLLECTOR, FULL_BRIGHT, dispatcher.getRenderer(player));
            }
        }
    }

    private void compileSections(ClientLevel level) {
        int before = this.blockRenderer.getBlocksTesselated();
        int blocks = 0;
        int opaque = 0;
        for (LevelChunk chunk : level.getChunks()) {
            Map<Integer, VisGraph> sections = new HashMap<>();
            for (Map.Entry<BlockPos, BlockState> block : chunk.getBlockStates().entrySet()) {
                BlockPos pos = block.getKey();
                BlockState state = block.getValue();
                blocks++;
                if (state.isSolidRender()) {
                    VisGraph visGraph = sections.computeIfAbsent(pos.getY() >> 4, section -> new VisGraph());
                    visGraph.setOpaque(pos);
                    opaque += visGraph.isOpaque(pos) ? 1 : 0;
                }
                this.blockRenderer.tesselateBlock(OUTPUT, pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, level, pos, state, MODEL, pos.asLong());
            }
        }
        System.out.println("[host] compiled the level: " + blocks + " blocks, " + opaque + " opaque, "
                + (this.blockRenderer.getBlocksTesselated() - before) + " drawn");
    }
}
