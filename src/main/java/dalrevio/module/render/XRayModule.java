package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.BlockEntityRenderEvent;
import dalrevio.event.BlockLightEvent;
import dalrevio.event.BlockRenderEvent;
import dalrevio.event.ChunkOcclusionEvent;
import dalrevio.setting.BlockSetting;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.world.WorldUtils;

import eu.syrino.api.module.data.Category;
import eu.syrino.misc.misc.GameAccessor;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

@ModuleDescriptor(name = "XRay", category = Category.RENDER, subcategory = "WORLD")
public class XRayModule extends dalrevio.Module implements GameAccessor {

   private static final SettingGroup generic = new SettingGroup("Generic");
   private static final BlockSetting blocks = new BlockSetting("Blocks", true, generic, Blocks.DIAMOND_ORE, Blocks.ANCIENT_DEBRIS);
   private static final BooleanSetting exposedOnly = new BooleanSetting("Exposed Only", false, generic);
   private static final NumberSetting opacity = new NumberSetting("Opacity", 0.5, 0.1F, 1.0, 0.01, generic);
   private ArrayList<String> pendingNames;
   private final ThreadLocal<BlockPos.MutableBlockPos> mutablePos = ThreadLocal.withInitial(BlockPos.MutableBlockPos::new);
   private final EventListener<ChunkOcclusionEvent> faceCullListener = (event) -> {
      event.setCancelled(true);
   };
   private final EventListener<BlockLightEvent> lightListener = (event) -> {
      event.setLightLevel(1.0F);
   };
   private final EventListener<BlockRenderEvent> blockRenderListener = (event) -> {
      boolean isTarget = blocks.getValues().contains(event.getState().getBlock());
      boolean passesExposed = !isTarget || !exposedOnly.getValue() || event.getPos() == null || hasExposedFace(event.getPos());
      event.setRendered(isTarget && passesExposed);
   };
   private final EventListener<BlockEntityRenderEvent> blockEntityListener = (event) -> {
      if (event.getBlockEntity() != null) {
         BlockPos pos = event.getBlockEntity().getBlockPos();
         Block block = gameClient.level.getBlockState(pos).getBlock();
         boolean isTarget = blocks.getValues().contains(block);
         boolean passesExposed = !isTarget || !exposedOnly.getValue() || pos == null || hasExposedFace(pos);
         event.setHidden(!isTarget || !passesExposed);
      }
   };


   public XRayModule(ModuleDescriptor moduleData) {
      super(moduleData);
   }

   @Override
   protected void onEnable() {
      super.onEnable();
      gameClient.levelRenderer.invalidateCompiledGeometry(gameClient.level, gameClient.options, gameClient.gameRenderer.mainCamera(), gameClient.getBlockColors());
   }

   @Override
   protected void onDisable() {
      super.onDisable();
      gameClient.levelRenderer.invalidateCompiledGeometry(gameClient.level, gameClient.options, gameClient.gameRenderer.mainCamera(), gameClient.getBlockColors());
   }

   public boolean isXrayBlock(Block block, BlockPos pos) {
      return blocks.getValues().contains(block);
   }

   private boolean hasExposedFace(BlockPos pos) {
      BlockPos.MutableBlockPos mutable = this.mutablePos.get();
      for (Direction direction : Direction.values()) {
         if (!WorldUtils.isOpaqueFullCube(mutable.setWithOffset(pos, direction))) {
            return true;
         }
      }
      return false;
   }

   public boolean isOpacityActive() {
      return isEnabled() && opacity.getValue().floatValue() > 0.0f;
   }

   public int getOpacityColorMask() {
      return ((int)(opacity.getValue().floatValue() * 255) << 24) | 0x00FFFFFF;
   }

   public float getOpacityFloat() {
      return opacity.getValue().floatValue();
   }
}
