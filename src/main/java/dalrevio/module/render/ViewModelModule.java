package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.HandRenderEvent;
import dalrevio.event.TickEvent;
import dalrevio.service.CombatManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.MathUtils;

import com.mojang.math.Axis;

import eu.syrino.api.module.data.Category;

import net.minecraft.world.InteractionHand;

@ModuleDescriptor(name = "View Model", category = Category.RENDER, subcategory = "WORLD")
public class ViewModelModule extends dalrevio.Module {

   public static final SettingGroup generic = new SettingGroup("Generic");
   public static final BooleanSetting alwaysInSwingTrans = new BooleanSetting("Always in swing trans", false, generic);
   public static final NumberSetting mainX = new NumberSetting("Main X", 0.0, -5.0, 5.0, 0.1, generic);
   public static final NumberSetting mainY = new NumberSetting("Main Y", 0.0, -5.0, 5.0, 0.1, generic);
   public static final NumberSetting mainZ = new NumberSetting("Main Z", 0.0, -5.0, 5.0, 0.1, generic);
   public static final NumberSetting mainScaling = new NumberSetting("Main Scaling", 1.0, 0.1F, 2.0, 0.1, generic);
   public static final NumberSetting mainOrientationX = new NumberSetting("Main Orientation X", 0.0, -180.0, 180.0, 1.0, generic);
   public static final NumberSetting mainOrientationY = new NumberSetting("Main Orientation Y", 0.0, -180.0, 180.0, 1.0, generic);
   public static final NumberSetting mainOrientationZ = new NumberSetting("Main Orientation Z", 0.0, -180.0, 180.0, 1.0, generic);
   public static final BooleanSetting overrideOffhand = new BooleanSetting("Override Offhand", false, generic);
   // Only shown while the offhand override is on
   public static final SettingGroup offhandGroup = new SettingGroup(
      "offhand", overrideOffhand::getValue
   );
   public static final NumberSetting offhandX = new NumberSetting("Offhand X", 0.0, -5.0, 5.0, 0.1, offhandGroup);
   public static final NumberSetting offhandY = new NumberSetting("Offhand Y", 0.0, -5.0, 5.0, 0.1, offhandGroup);
   public static final NumberSetting offhandZ = new NumberSetting("Offhand Z", 0.0, -5.0, 5.0, 0.1, offhandGroup);
   public static final NumberSetting offhandScaling = new NumberSetting("Offhand Scaling", 1.0, 0.1F, 2.0, 0.1, offhandGroup);
   public static final NumberSetting offhandOrientationX = new NumberSetting("Offhand Orientation X", 0.0, -180.0, 180.0, 1.0, offhandGroup);
   public static final NumberSetting offhandOrientationY = new NumberSetting("Offhand Orientation Y", 0.0, -180.0, 180.0, 1.0, offhandGroup);
   public static final NumberSetting offhandOrientationZ = new NumberSetting("Offhand Orientation Z", 0.0, -180.0, 180.0, 1.0, offhandGroup);
   private float mainRotationX;
   private float mainRotationY;
   private float mainRotationZ;
   private float offhandRotationX;
   private float offhandRotationY;
   private float offhandRotationZ;
   private final EventListener<TickEvent> tickListener = (event) -> {
      this.mainRotationX = mainOrientationX.getValue().floatValue();
      this.mainRotationY = mainOrientationY.getValue().floatValue();
      this.mainRotationZ = mainOrientationZ.getValue().floatValue();

      this.offhandRotationX = offhandOrientationX.getValue().floatValue();
      this.offhandRotationY = offhandOrientationY.getValue().floatValue();
      this.offhandRotationZ = offhandOrientationZ.getValue().floatValue();
   };
   private final EventListener<HandRenderEvent> handRenderListener = (event) -> {
      if (alwaysInSwingTrans.getValue()) {
         CombatManager.getInstance().setSwingOverride(true);
      }

      if (event.getHand() == InteractionHand.MAIN_HAND) {
         event.getStack().translate(mainX.getValue().floatValue(), mainY.getValue().floatValue(), mainZ.getValue().floatValue());
         event.getStack().scale(mainScaling.getValue().floatValue(), mainScaling.getValue().floatValue(), mainScaling.getValue().floatValue());
         event.getStack().mulPose(Axis.XP.rotationDegrees((float) MathUtils.interpolate(mainRotationX, mainOrientationX.getValue().doubleValue(), gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(false))));
         event.getStack().mulPose(Axis.YP.rotationDegrees((float) MathUtils.interpolate(mainRotationY, mainOrientationY.getValue().doubleValue(), gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(false))));
         event.getStack().mulPose(Axis.ZP.rotationDegrees((float) MathUtils.interpolate(mainRotationZ, mainOrientationZ.getValue().doubleValue(), gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(false))));
      } else {
         if (!overrideOffhand.getValue()) {
            event.getStack().translate(-mainX.getValue().floatValue(), mainY.getValue().floatValue(), mainZ.getValue().floatValue());
            event.getStack().scale(mainScaling.getValue().floatValue(), mainScaling.getValue().floatValue(), mainScaling.getValue().floatValue());
            event.getStack().mulPose(Axis.XP.rotationDegrees((float) MathUtils.interpolate(mainRotationX, mainOrientationX.getValue().doubleValue(), gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(false))));
            event.getStack().mulPose(Axis.YP.rotationDegrees((float) MathUtils.interpolate(mainRotationY, mainOrientationY.getValue().doubleValue(), gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(false))));
            event.getStack().mulPose(Axis.ZP.rotationDegrees((float) MathUtils.interpolate(mainRotationZ, mainOrientationZ.getValue().doubleValue(), gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(false))));
         } else {
            event.getStack().translate(-offhandX.getValue().floatValue(), offhandY.getValue().floatValue(), offhandZ.getValue().floatValue());
            event.getStack().scale(offhandScaling.getValue().floatValue(), offhandScaling.getValue().floatValue(), offhandScaling.getValue().floatValue());
            event.getStack().mulPose(Axis.XP.rotationDegrees((float) MathUtils.interpolate(offhandRotationX, offhandOrientationX.getValue().doubleValue(), gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(false))));
            event.getStack().mulPose(Axis.YP.rotationDegrees((float) MathUtils.interpolate(offhandRotationY, offhandOrientationY.getValue().doubleValue(), gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(false))));
            event.getStack().mulPose(Axis.ZP.rotationDegrees((float) MathUtils.interpolate(offhandRotationZ, offhandOrientationZ.getValue().doubleValue(), gameClient.getDeltaTracker().getGameTimeDeltaPartialTick(false))));
         }
      }
   };

   public ViewModelModule(ModuleDescriptor moduleData) {
      super(moduleData);
   }

   public static boolean isModuleEnabled() {
      return ((ViewModelModule) getSelfInstance(ViewModelModule.class)).isEnabled();
   }

   private float angleDifference(float a, float b) {
      return a - b <= 180.0F && a - b > -180.0F ? a - b : 180.0F;
   }
}
