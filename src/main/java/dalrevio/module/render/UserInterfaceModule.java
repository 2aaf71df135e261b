/*
 * Holds the interface appearance settings as static fields, so other render and HUD code can read
 * them without a module instance. These cover post-processing choice, blur mode, widget style,
 * experimental scale and the liquid-glass parameters. The constructor loads a logo texture and a
 * GIF from bundled resources and creates the HUD editor screen. The 2D render listener forwards to
 * onRender2d, whose body is empty.
 */
package dalrevio.module.render;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.Render2dEvent;
import dalrevio.hud.HudEditorScreen;
import dalrevio.hud.HudWidgetService;
import dalrevio.media.GIF;
import dalrevio.render.RenderManager;
import dalrevio.service.ResourceService;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.TextureUtils;

import eu.syrino.api.module.data.Category;

@ModuleDescriptor(
        name = "User Interface",
        category = Category.RENDER,
        subcategory = "OVERLAY",
        brief = "TBD.",
        enableByDefault = true
)
public class UserInterfaceModule extends dalrevio.Module {
    private final int logoTexture;
    private static final SettingGroup main = new SettingGroup("Main");
    /**
     * This setting is queried with isSelected, so BLUR and LIQUID_GLASS are checked independently.
     * The liquid-glass group's visibility depends on it.
     */
    public static final EnumSetting<UserInterfacePostfx> postfx = new EnumSetting<>("Post Processing", true, main, UserInterfacePostfx.BLUR, UserInterfacePostfx.LIQUID_GLASS);
    private static final EnumSetting<RenderManager.UserInterfaceBlurMode> blurMode = new EnumSetting<>("Blur Mode", false, main, RenderManager.UserInterfaceBlurMode.FIVE_PASS_KAWASE_BLUR);
    private static final EnumSetting<HudWidgetService.UserInterfaceWidgetStyle> widgetStyle = new EnumSetting<>("Widget Style", false, HudWidgetService.UserInterfaceWidgetStyle.FADE);
    /**
     * The scale defaults to 1.5 and ranges from 1 to 2 in steps of 0.01.
     */
    public static final NumberSetting scaleExperimental = new NumberSetting("Scale (Experimental)", 1.5, 1, 2, 0.01, main);
    /**
     * Visibility is given as a lambda, so the group follows the current postfx selection each time
     * it is checked.
     */
    public static final SettingGroup liquidGlassGroup = new SettingGroup("Liquid Glass", () -> postfx.isSelected(UserInterfacePostfx.LIQUID_GLASS));
    public static final NumberSetting glassCornerSmoothing = new NumberSetting("Glass Corner Smoothing", 0, 0, 5, 0.01, liquidGlassGroup).setUnit("px");
    public static final NumberSetting glassRefractionIntensity = new NumberSetting("Glass Refraction Intensity", 1.28, 0, 5, 0.01, liquidGlassGroup);
    public static final NumberSetting glassRefractionDepth = new NumberSetting("Glass Refraction Depth", 137, 0, 500, 1, liquidGlassGroup);
    public static final NumberSetting glassLightIntensity = new NumberSetting("Glass Light Intensity", 0.57F, 0, 5, 0.01, liquidGlassGroup);
    public static final NumberSetting glassLightAngle = new NumberSetting("Glass Light Angle", 0, 0, 360, 1, liquidGlassGroup).setUnit("degrees");
    public static final NumberSetting glassBevelSize = new NumberSetting("Glass Bevel Size", 4.6F, 0, 10, 0.1, liquidGlassGroup).setUnit("px");

    private GIF tuffGif;

    public UserInterfaceModule(ModuleDescriptor descriptor) {
        super(descriptor);
        // The texture is loaded in the constructor, so the resource service must already serve
        // logo.png when this module is built.
        logoTexture = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance().getResourceBytes("logo.png"));
        tuffGif = new GIF(ResourceService.getInstance().getResourceBytes("tuff.gif"));

        // The HUD editor screen is created once for each construction of this module.
        HudEditorScreen.create();
    }

    /**
     * This is true only while BLUR is among the selected post-processing options, whatever
     * LIQUID_GLASS's state.
     */
    public static boolean isBlurPostfxEnabled() {
        return postfx.isSelected(UserInterfacePostfx.BLUR);
    }

    public static RenderManager.UserInterfaceBlurMode getBlurMode() {
        return blurMode.getValue();
    }

    public static HudWidgetService.UserInterfaceWidgetStyle getWidgetStyle() {
        return widgetStyle.getValue();
    }

    @Override
    public void onEnable() {

    }

    /**
     * The listener only delegates, so any 2D drawing belongs in onRender2d.
     */
    private final EventListener<Render2dEvent> render2dListener = event -> onRender2d(event);

    public void onRender2d(Render2dEvent event) {
    }

    public enum UserInterfacePostfx { BLUR, LIQUID_GLASS }
}
