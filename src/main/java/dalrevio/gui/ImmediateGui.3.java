package dalrevio.gui;
import dalrevio.ExceptionReporter;
import dalrevio.SyriNo;
import dalrevio.config.HudConfigurationCodec;
import dalrevio.config.UserConfigurationService;
import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.IconFont;
import dalrevio.font.SuisseMediumFont;
import dalrevio.hud.HudWidgetService;
import dalrevio.hud.NotifyHud;
import dalrevio.hud.WidgetState;
import dalrevio.input.Keybind;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.AvatarService;
import dalrevio.service.CombatManager;
import dalrevio.service.ModuleManager;
import dalrevio.service.Repository;
import dalrevio.service.SettingsManager;
import dalrevio.service.ThemeManager;
import dalrevio.setting.Setting;
import dalrevio.theme.ColorPalette;
import dalrevio.theme.CustomColorPalette;
import dalrevio.theme.VenturaTheme;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ClipboardUtils;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;
import dalrevio.util.MathUtils;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import org.joml.Vector2f;

public class ImmediateGui {

    private static GuiContext context;
    private static Renderer renderer;

    /**
     * This holds the id of the loaded configuration entry, or "" when none is loaded.
     */
    public static String unresolvedField0019 = "";

    /**
     * Draws one 95 px configuration card with icons, Load/Unload and Delete, plus its delete
     * confirmation popup.
     */
    public static void unresolvedMethod0023(UserConfigurationService.ConfigurationEntry configEntry, float top) {
        String key = unresolvedMethod0006(configEntry.getId());

        // unresolvedMethod0004 here is paired with unresolvedMethod0005 at the end. The body has
        // no return between them.
        WidgetState configurationWidgetState = context.getOrCreateState(key);

        unresolvedMethod0004(configEntry.getId());

        // Created once per key. The cast below relies on this key never holding any other data
        // type.
        if (configurationWidgetState.getCustomData() == null)
            configurationWidgetState.setCustomData(new ConfigurationWidgetState());

        ConfigurationWidgetState data = (ConfigurationWidgetState) configurationWidgetState.getCustomData();

        // The target is 1 while this entry's id is the loaded one, otherwise 0, eased over 0.15 s.
        // At 1 the name shifts right 16 px, and the icon drops the 6 px it starts raised by.
        data.selectionAnimation = AnimatedFloat.unresolvedMethod1744(data.selectionAnimation, Animation.unresolvedMethod0918().unresolvedMethod1204(unresolvedField0019.equalsIgnoreCase(configEntry.getId()) ? 1.0f : 0.0f).setDuration(0.15f).setEase(Ease.SINE_OUT).unresolvedMethod1206());

        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);
                
                Bounds bounds = getNextBounds(top, 95);

        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
                .unresolvedMethod0885(unresolvedMethod0001(new Color(26, 26, 29, 122)))
                .unresolvedMethod0896(4.0f)
                .setBounds(bounds)
                .unresolvedMethod0908());

        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
                .unresolvedMethod0885(unresolvedMethod0001(new Color(30, 30, 33, 255)))
                .unresolvedMethod0896(4.0f)
                .unresolvedMethod0883(1.0f)
                .setBounds(bounds)
                .unresolvedMethod0908());

        // The header row is 38 px tall, since the divider sits at y + 38. Subtracting half the
        // font height centers text on y + 19.
        renderer.unresolvedMethod1702(TextState.unresolvedMethod1624()
                .setText("q")
                .setPosition(new Vector2f(bounds.getX() + 12.0f, bounds.getY() + 19.0f - font.getFontHeight(12.0f) * 0.5f - MathUtils.lerpInt(6, 0, data.selectionAnimation.getValue())))
                .unresolvedMethod1734(unresolvedMethod0001(ColorUtils.lerpAlpha(ThemeManager.getTheme().getPrimaryColor(), 0, 1 - data.selectionAnimation.getValue())))
                .setFont(FontService.getInstance().getFont(IconFont.class))
                .unresolvedMethod1737(getZLevel(Level.TEXT_2))
                .unresolvedMethod1735(12.0f)
                .unresolvedMethod1739());

        renderer.unresolvedMethod1702(TextState.unresolvedMethod1624()
                .setText(configEntry.getName())
                .setPosition(new Vector2f(bounds.getX() + 12.0f + data.selectionAnimation.getValue() * 16, bounds.getY() + 19.0f - font.getFontHeight(12.0f) * 0.5f))
                .unresolvedMethod1734(unresolvedMethod0001(Color.white))
                .unresolvedMethod1735(12.0f)
                .setFont(font)
                .unresolvedMethod1739());

        // The 1 px inset on each side keeps the divider inside the 1 px outline drawn above.
        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
                .unresolvedMethod0885(unresolvedMethod0001(new Color(30, 30, 33, 255)))
                .setBounds(new Bounds(bounds.getX() + 1.0f, bounds.getY() + 38.0f, bounds.getWidth() - 2.0f, 1.0f))
                .unresolvedMethod0906(getZLevel(Level.BACKGROUND_1))
                .unresolvedMethod0908());

        // This is a 32x32 image 12 px from the left and bottom. With a height of 95, it starts at
        // y + 51.
        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
                .unresolvedMethod0885(unresolvedMethod0001(Color.white))
                .unresolvedMethod0899(AvatarService.getInstance().getAvatar(configEntry.getAvatarUrl()))
                .unresolvedMethod0906(getZLevel(Level.BACKGROUND_3))
                .unresolvedMethod0896(4.0f)
                .setBounds(new Bounds(bounds.getX() + 12.0f, bounds.getY() + bounds.getHeight() - 32.0f - 12.0f, 32.0f, 32.0f))
                .unresolvedMethod0908());

        // The footer spans 38..95, so its middle is y + 66.5. This line sits 1 px below that
        // middle, and the author name ends 1 px above it.
        renderer.unresolvedMethod1702(TextState.unresolvedMethod1624()
                .setText(unresolvedMethod0020(configEntry))
                .setPosition(new Vector2f(bounds.getX() + 12.0f + 32.0f + 6.0f, bounds.getY() + 38.0f + (bounds.getHeight() - 38.0f) * 0.5f + 1.0f))
                .unresolvedMethod1734(unresolvedMethod0001(new Color(172, 172, 175, 255)))
                .setFont(font)
                .unresolvedMethod1735(10.0f)
                .unresolvedMethod1737(getZLevel(Level.TEXT_1))
                .unresolvedMethod1739());

        renderer.unresolvedMethod1702(TextState.unresolvedMethod1624()
                .setText(configEntry.getAuthorName())
                .setPosition(new Vector2f(bounds.getX() + 12.0f + 32.0f + 6.0f, bounds.getY() + 38.0f + (bounds.getHeight() - 38.0f) * 0.5f - font.getFontHeight(10.0f) - 1.0f))
                .unresolvedMethod1734(unresolvedMethod0001(Color.white))
                .setFont(font)
                .unresolvedMethod1735(10.0f)
                .unresolvedMethod1737(getZLevel(Level.TEXT_1))
                .unresolvedMethod1739());

        // An id containing "_" gets one icon slot, and any other id gets two. The first slot sits
        // at right edge - 12 - n*16. For example, with x 0 and width 300, two slots start at 256
        // and the second at 272.
        int extraButtons = configEntry.getId().contains("_") ? 1 : 2;

        float extraButtonX = bounds.getX() + bounds.getWidth() - 12.0f - extraButtons * 16;

        unresolvedMethod0010(extraButtonX, bounds.getY() + 12.0f);

        if(unresolvedMethod0032('k', 12.0f)) {
            CompletableFuture.runAsync(() -> {
                try {
                    // Both the copied text and the notification drop "_" + uid from the id. This
                    // runs on a pool thread. A failure to copy is reported, but the success
                    // notification is still posted.
                    ClipboardUtils.setClipboardText(configEntry.getId().replaceAll("_" + ((UserConfigurationService.UserInfo) UserConfigurationService.getInstance().getUserInfo()).getUid(), ""));
                } catch (Exception e) {
                    ExceptionReporter.reportException(e);
                }

                NotifyHud.unresolvedMethod1072(new NotifyHud.Notification(NotifyHud.NotificationSeverity.SUCCESS, "Copied id of \"" + configEntry.getName() + "\" to clipboard! (" + configEntry.getId().replaceAll("_" + ((UserConfigurationService.UserInfo) UserConfigurationService.getInstance().getUserInfo()).getUid(), "") + ")", 2500L, NotifyHud.unresolvedMethod1074('r')));
            });
        }

        // The second slot exists only for ids without "_". The HUD configuration is serialized on
        // a pool thread and handed over with this entry. An IOException is only reported.
        if(!configEntry.getId().contains("_")) {
            extraButtonX += 16.0f;

            unresolvedMethod0010(extraButtonX, bounds.getY() + 12.0f);

            if(unresolvedMethod0032('m', 12.0f)) {
                CompletableFuture.runAsync(() -> {
                    String json = SyriNo.GSON.toJson(HudConfigurationCodec.unresolvedMethod1339());
                    try {
                        UserConfigurationService.getInstance().unresolvedMethod0302(configEntry, json);
                    } catch (IOException e) {
                        ExceptionReporter.reportException(e);
                    }
                });
            }
        }

        // The first action is 77 wide and 12 px from the right edge. The next one sits 4 px
        // further left.
        unresolvedMethod0010(bounds.getX() + bounds.getWidth() - 12.0f - 77.0f, bounds.getY() + bounds.getHeight() - 32.0f - 12.0f);

        if(unresolvedMethod0033(unresolvedField0019.equalsIgnoreCase(configEntry.getId()) ? "Unload" : "Load", 77.0f, 32.0f)) {
            // unresolvedField0019 holds the id of the loaded entry and is compared ignoring case.
            // Unloading sets it to "", so no entry with a non-empty id matches.
            if (unresolvedField0019.equalsIgnoreCase(configEntry.getId())) {
                unresolvedField0019 = "";

                // Unloading resets every module. toggle() flips the state, so it is called only
                // when the current state differs from enableByDefault. Calling it every time would
                // invert modules that are already correct. Binds, settings, HUD widgets, friends
                // and theme are also reset, so no trace of the config remains.
                for (dalrevio.Module module : ModuleManager.getInstance().getModules()) {
                    boolean enableByDefault = module.getDescriptor().enableByDefault();
                    Keybind bind = Repository.getInstance().getBind(module);

                    if (bind != null)
                        bind.setValue(module.getDescriptor().key());

                    if (module.isEnabled() != enableByDefault)
                        module.toggle();

                    SettingsManager.getInstance().getSettings(module.getClass()).forEach(Setting::reset);
                }

                HudWidgetService.getInstance().clearWidgets();
                CombatManager.getInstance().getFriends().clear();

                ThemeManager.getInstance().setThemeByClass(VenturaTheme.class);
            } else {
                // The field is set to this id only after unresolvedMethod1338 returns. If parsing
                // or applying throws, no entry shows as loaded.
                HudConfigurationCodec.unresolvedMethod1338(SyriNo.GSON.fromJson(UserConfigurationService.getInstance().getConfigs().get(configEntry), JsonObject.class));
                NotifyHud.unresolvedMethod1072(new NotifyHud.Notification(NotifyHud.NotificationSeverity.SUCCESS, "Loaded config \"" + configEntry.getName() + "\"", 2500L, NotifyHud.unresolvedMethod1074('r')));
                unresolvedField0019 = configEntry.getId();
            }
        }

        unresolvedMethod0010(bounds.getX() + bounds.getWidth() - 12.0f - 77.0f - 4.0f - 77.0f, bounds.getY() + bounds.getHeight() - 32.0f - 12.0f);

        if(unresolvedMethod0033("Delete", 77.0f, 32.0f)) {
            unresolvedMethod0051("delete_config_" + configEntry.getId());
        }

        // This key must match the one passed to unresolvedMethod0051 above. The popup is 319 wide
        // and its buttons are 287 wide, leaving 32 px.
        if(unresolvedMethod0056("delete_config_" + configEntry.getId(), 319.0f, 134.0f)) {
            unresolvedMethod0036("Are you sure?", 14.0f, Color.white);
            unresolvedMethod0036("Pressing Yes will delete the configuration", 12.0f, new Color(172, 172, 175, 255));

            if(unresolvedMethod0033("No", 287.0f, 30.0f))
                unresolvedMethod0053();

            if(unresolvedMethod0033("Yes", 287.0f, 30.0f)) {
                unresolvedMethod0053();

                // This clears every popup state, not only this entry's popup.
                getContext().getPopupStates().clear();

                CompletableFuture.runAsync(() -> {
                    try {
                        UserConfigurationService.getInstance().unresolvedMethod0303(configEntry);
                    } catch (IOException e) {
                        ExceptionReporter.reportException(e);
                    }
                });
            }

            unresolvedMethod0058();
        }

        unresolvedMethod0005();
    }

    /**
     * Draws one 95 px theme card with an active toggle and Primary and Secondary color rows.
     */
    public static void unresolvedMethod0024(ColorPalette colorPalette, float top) {
        String key = unresolvedMethod0006(colorPalette.getName());

        WidgetState themeWidgetState = context.getOrCreateState(key);

        unresolvedMethod0004(colorPalette.getName());

        // Colors are seeded from the palette only when the state is first created. Later frames
        // keep the values returned by unresolvedMethod0045 instead of re-reading the palette.
        if (themeWidgetState.getCustomData() == null) {
            themeWidgetState.setCustomData(new ThemeWidgetData());

            ThemeWidgetData data = (ThemeWidgetData) themeWidgetState.getCustomData();

            data.primaryColor = colorPalette.getPrimaryColor();
            data.secondaryColor = colorPalette.getSecondaryColor();
        }

        ThemeWidgetData data = (ThemeWidgetData) themeWidgetState.getCustomData();

        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);
                
                Bounds bounds = getNextBounds(top, 95);

        // Only the 38 px header reacts to clicks, not the color rows below it.
        boolean clicked = unresolvedMethod0050(new Bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), 38.0f), context.getMousePos()) && unresolvedMethod0017();

        if(clicked && context.unresolvedMethod0160(0))
            ThemeManager.getInstance().setThemeByClass(colorPalette.getClass());

        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
                .unresolvedMethod0885(unresolvedMethod0001(new Color(26, 26, 29, 122)))
                .unresolvedMethod0896(4.0f)
                .setBounds(bounds)
                .unresolvedMethod0908());

        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
                .unresolvedMethod0885(unresolvedMethod0001(new Color(30, 30, 33, 255)))
                .unresolvedMethod0896(4.0f)
                .unresolvedMethod0883(1.0f)
                .setBounds(bounds)
                .unresolvedMethod0908());

        renderer.unresolvedMethod1702(TextState.unresolvedMethod1624()
                .setText(colorPalette.getName())
                .setPosition(new Vector2f(bounds.getX() + 12.0f, bounds.getY() + 19.0f - font.getFontHeight(12.0f) * 0.5f))
                .unresolvedMethod1734(unresolvedMethod0001(Color.white))
                .unresolvedMethod1735(12.0f)
                .setFont(font)
                .unresolvedMethod1739());

        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
                .unresolvedMethod0885(unresolvedMethod0001(new Color(30, 30, 33, 255)))
                .setBounds(new Bounds(bounds.getX() + 1.0f, bounds.getY() + 38.0f, bounds.getWidth() - 2.0f, 1.0f))
                .unresolvedMethod0906(getZLevel(Level.BACKGROUND_1))
                .unresolvedMethod0908());

        // The target is 1 when the active theme's name equals this palette's name ignoring case,
        // over 0.2 s linearly.
        data.unresolvedField0559 = AnimatedFloat.unresolvedMethod1744(data.unresolvedField0559, Animation.unresolvedMethod0918().unresolvedMethod1204(ThemeManager.getTheme().getName().equalsIgnoreCase(colorPalette.getName()) ? 1.0f : 0.0f).setDuration(0.2f).setEase(Ease.LINEAR).unresolvedMethod1206());

        float degradeWidth = 64.0f;

        // The gradient strip is 64 wide and centered on the top edge. With x 0 and width 300, it
        // starts at 118.
        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
                .unresolvedMethod0888(ColorUtils.lerpAlpha(ThemeManager.getTheme().getPrimaryColor(), 0.0f, 1 - data.unresolvedField0559.getValue()), ColorUtils.lerpAlpha(ThemeManager.getTheme().getSecondaryColor(), 0.0f, 1 - data.unresolvedField0559.getValue()))
                .setBounds(new Bounds(bounds.getX() + bounds.getWidth() * 0.5f - degradeWidth * 0.5f, bounds.getY(), degradeWidth, 2.0f))
                .unresolvedMethod0896(1.0f)
                .unresolvedMethod0908());

        // The 24x14 track sits 12 px from the right and is centered on the header middle (19 - 7).
        float toggleX = bounds.getX() + bounds.getWidth() - 24.0f - 12.0f;
        float toggleY = bounds.getY() + 19.0f - 7.0f;

        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
                .setBounds(new Bounds(toggleX, toggleY, 24.0f, 14.0f))
                .unresolvedMethod0896(6.0f)
                .unresolvedMethod0885(unresolvedMethod0001(ColorUtils.lerpColor(new Color(36, 36, 39, 122), ThemeManager.getTheme().getPrimaryColor(), data.unresolvedField0559.getValue())))
                .unresolvedMethod0906(getZLevel(Level.BACKGROUND_1))
                .unresolvedMethod0908());

        // The knob starts 2 px inside the track, since 6 - 4 gives 2 vertically. It travels 24 -
        // 2*2 - 10 = 10 px, so at 1 it also sits 2 px from the right.
        toggleX += 2.0f;
        toggleY += 6.0f;
        toggleY -= 4.0f;
        toggleX += data.unresolvedField0559.getValue() * 10.0f;

        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
                .setBounds(new Bounds(toggleX, toggleY, 10.0f, 10.0f))
                .unresolvedMethod0896(4.0f)
                .unresolvedMethod0885(unresolvedMethod0001(ColorUtils.lerpColor(new Color(82, 82, 85, 255), Color.white, data.unresolvedField0559.getValue())))
                .unresolvedMethod0906(getZLevel(Level.BACKGROUND_2))
                .unresolvedMethod0908());

        unresolvedMethod0010(bounds.getX() + 12.0f, bounds.getY() + 38.0f + 6.0f + 6.0f);

        // editable is false only for a CustomColorPalette. Only in that case are the edited colors
        // written back to the palette.
        boolean editable = !(colorPalette instanceof CustomColorPalette);

        // Both rows get top minus two 12 px margins.
        data.primaryColor = unresolvedMethod0045("Primary", data.primaryColor, top - 12.0f - 12.0f, editable);
        data.secondaryColor = unresolvedMethod0045("Secondary", data.secondaryColor, top - 12.0f - 12.0f, editable);

        if(!editable) {
            CustomColorPalette customColorPalette = (CustomColorPalette) colorPalette;

            customColorPalette.setColor1(data.primaryColor);
            customColorPalette.setColor2(data.secondaryColor);
        }

        unresolvedMethod0005();
    }

    /**
     * Draws a setting's name followed by a 28 px row showing key.
     */
    public static void unresolvedMethod0025(Setting setting, float top, String key, String input) {
        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);

        unresolvedMethod0036(setting.getName(), 12.0f, Color.white);

        // The row is 28 tall, and the key text is centered on y + 14.
        Bounds bounds = getNextBounds(top, 28);

        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
                .setBounds(new Bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), 28.0f))
                .unresolvedMethod0885(unresolvedMethod0001(new Color(30, 30, 33, 122)))
                .unresolvedMethod0896(4.0f)
                .unresolvedMethod0906(getZLevel(Level.BACKGROUND_1))
                .unresolvedMethod0908());

        renderer.unresolvedMethod1697(RectangleState.unresolvedMethod0734()
                .setBounds(new Bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), 28.0f))
                .unresolvedMethod0883(1.0f)
                .unresolvedMethod0885(unresolvedMethod0001(new Color(36, 36, 39, 122)))
                .unresolvedMethod0896(4.0f)
                .unresolvedMethod0906(getZLevel(Level.BACKGROUND_1))
                .unresolvedMethod0908());

        renderer.unresolvedMethod1702(TextState.unresolvedMethod1624()
                .setText(key)
                .setPosition(new Vector2f(bounds.getX() + 10.0f, bounds.getY() + 14.0f - font.getFontHeight(12.0f) * 0.5f))
                .setFont(font)
                .unresolvedMethod1735(12.0f)
                .unresolvedMethod1734(unresolvedMethod0001(Color.white))
                .unresolvedMethod1737(getZLevel(Level.TEXT_1))
                .unresolvedMethod1739());

        // The whole row is the hit area. A click reported by unresolvedMethod0160(1) passes input
        // to unresolvedMethod0051.
        boolean textboxHovered = unresolvedMethod0050(bounds, context.getMousePos()) && unresolvedMethod0017();

        if(textboxHovered && context.unresolvedMethod0159(1)) {}

        boolean textboxClicked = textboxHovered && context.unresolvedMethod0160(1);

        if(textboxClicked)
            unresolvedMethod0051(input);
    }

    /**
     * Per-entry state kept as widget custom data across frames. Only ImmediateGui can construct
     * it.
     */
    static class ConfigurationWidgetState {
        public AnimatedFloat selectionAnimation;

        private ConfigurationWidgetState() {}
    }

    static class ThemeWidgetData {
        public AnimatedFloat unresolvedField0559;
        public Color primaryColor;
        public Color secondaryColor;

        private ThemeWidgetData() {}
    }
}
