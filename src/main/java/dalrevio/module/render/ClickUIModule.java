/*
 * Opens a click-GUI screen when the module is enabled and closes it when disabled. A single shared
 * screen instance is built either by onServicesLoaded or by the first onEnable, then reused. The
 * screen that was showing before is remembered so disabling can return to it. Static accessors
 * read the scale and animation settings and fall back to fixed values if reading throws.
 */
package dalrevio.module.render;

import dalrevio.Module;
import dalrevio.ModuleDescriptor;
import dalrevio.gui.ClickGuiScreen;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;

import eu.galmerix.Loader;
import eu.galmerix.VenturaEntrypoint;
import eu.syrino.api.module.data.Category;

import java.nio.ByteBuffer;
import java.util.Base64;

import net.minecraft.client.gui.screens.Screen;

@ModuleDescriptor(
   name = "Click UI",
   category = Category.RENDER,
   subcategory = "OVERLAY",
   brief = "TBD.",
   key = 344
)
public class ClickUIModule extends Module {
   /**
    * Shared across enables, so state such as scroll or expansion inside the screen lives as long
    * as this instance does.
    */
   public static ClickGuiScreen clickGuiScreen;
   /**
    * May be null when nothing was open, in which case onDisable passes null to setScreen.
    */
   public static Screen previousScreen;
   private static final SettingGroup mainGroup = new SettingGroup("Main");
   /**
    * Default 1.5, limited to 0.5 to 4.0 in steps of 0.1.
    */
   private static final NumberSetting scale = new NumberSetting("Scale", 1.5D, 0.5D, 4.0D, 0.1D, mainGroup);
   /**
    * Only Z is offered as a choice, so X can never be selected through this setting.
    */
   private static final EnumSetting<ClickUISelectSettingExpandAnimation> selectSettingExpandAnimation = new EnumSetting<>("Select Setting Expand Animation", false, mainGroup, new ClickUIModule.ClickUISelectSettingExpandAnimation[]{ClickUISelectSettingExpandAnimation.Z});
   private static int[] decodedConstants;

   static {
      Loader.init(ClickUIModule.class);
      int[] constants = new int[117];
      // Reads exactly 117 big-endian ints from the decoded bytes; fewer than 468 bytes would make
      // get throw and fail class initialisation.
      ByteBuffer.wrap(Base64.getDecoder().decode("O6ssHQCajmpkCgHd5H8F/XI/o3EawYcjIc71JpzblLBz6IWpIgyhP30nrigqHm1RMu3NXyhfw0Yrp8SDc3mulB2X0QmwfZviilRpeAXYkWBtnujDQGuC8Xehcgcs5BFeSXoY7wf2K2cOV+4BpvX+/l3PbgsTMoLkUz6r5s5UvwlzkdjGAY7dcTQ/0ng+yjySb2I/92BNGysAdIf/EsSOc6d13w0LPluo679b9YultEkLOXjVHVARZjimLeEl9jyCAADgAAAAAA0AAAADAAAASwAA/4AAAAAHAAAACQAAAO4AAADz4RlV8wAAAAFQR8PpAAAAAAAAAAEAAAAAQjVXugIrh0YAAAAAmAAIAZuFXCsAE3C0AAAAgwAAANUAAAD4AAAAJAAA//4AAAABAAAAD/gMI8AAAAABABCIARW7nt4AAAAARzvXu3qRDNBAnQIbIzB6TkH+JvB2Xwk5H/WLUBWHGEeWRYKWtwXGHwcysIg0bXFTPwadmS3VLx1PbxS9ZXE2Bu95f0ZDe/zdqs0KSum29pfVpktoAAAABMeXHkQAAOAAAAAADQAAAAMAAACMAAAApQAAAHUAAP/+AAAAAQAAAA8j4UoddaPQIwAAAAEhgUXB")).asIntBuffer().get(constants);
      decodedConstants = constants;
   }

   public ClickUIModule(ModuleDescriptor descriptor) {
      super(descriptor);
   }

   public static void guard() {
   }

   public static void touch() {
   }

   /**
    * Runs once after every service has been tried. The screen needs the resource and key sequence
    * services, so it is built here, before anything reaches clickGuiScreen.
    */
   public static void onServicesLoaded() {
      try {
         if (clickGuiScreen == null) {
            clickGuiScreen = new ClickGuiScreen();
         }
      } catch (Throwable e) {
         VenturaEntrypoint.LOGGER.warn("[Ventura] ClickUI screen creation failed", e);
      }
   }

   @Override
   public void onEnable() {
      try {
         // Cleared on every opening so that no heights from an earlier opening carry over.
         ClickGuiScreen.itemHeights.clear();
         if (clickGuiScreen == null) {
            clickGuiScreen = new ClickGuiScreen();
         }
         if (gameClient != null) {
            // Skipped when the click screen is already showing; otherwise enabling twice would
            // record the click screen itself, and disabling would then leave it open.
            if (gameClient.gui.screen() != clickGuiScreen) {
               previousScreen = gameClient.gui.screen();
            }
            gameClient.gui.setScreen(clickGuiScreen);
         }
      } catch (Throwable e) {
         VenturaEntrypoint.LOGGER.warn("[Ventura] ClickUI onEnable failed", e);
      }
   }

   @Override
   public void onDisable() {
      try {
         if (clickGuiScreen != null && gameClient != null) {
            // If the user has since moved to another screen, that screen is left alone.
            if (gameClient.gui.screen() == clickGuiScreen) {
               gameClient.gui.setScreen(previousScreen);
               VenturaEntrypoint.LOGGER.info("[Ventura] ClickUI onDisable -> restored previous screen");
            }
         }
      } catch (Throwable ignore) {
      }
   }

   public static float getScale() {
      try {
         return scale.getValue().floatValue();
      } catch (Throwable ignore) {
         // Matches the setting's default of 1.5.
         return 1.5F;
      }
   }

   public static void resetScale() {
      try {
         scale.setValue(1.0D);
      } catch (Throwable ignore) {
      }
   }

   public static ClickUIModule.ClickUISelectSettingExpandAnimation getSelectExpandAnimation() {
      try {
         return selectSettingExpandAnimation.getValue();
      } catch (Throwable ignore) {
         // Z is the setting's only option, so the fallback agrees with any value it can hold.
         return ClickUIModule.ClickUISelectSettingExpandAnimation.Z;
      }
   }

   public static enum ClickUISelectSettingExpandAnimation {
      X,
      Z;
   }
}
