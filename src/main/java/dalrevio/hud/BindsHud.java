package dalrevio.hud;

import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.IconFont;
import dalrevio.font.SuisseMediumFont;
import dalrevio.input.Keybind;
import dalrevio.module.render.UserInterfaceModule;
import dalrevio.render.Renderer;
import dalrevio.service.ModuleManager;
import dalrevio.service.Repository;
import dalrevio.service.ThemeManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;

import eu.syrino.api.module.data.Category;
import eu.syrino.misc.misc.GameAccessor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import lombok.Generated;

import org.joml.Vector2f;

@HudDescriptor(
        name = "Binds",
        icon = (char)75
)
public class BindsHud extends HudElement implements GameAccessor {
    private final LinkedHashMap<dalrevio.Module, BindsHudEntry> entries = new LinkedHashMap();
    private static List<dalrevio.Module> moduleList;
    private static final SettingGroup main;
    private static final BooleanSetting onlyEnabled;

    @Override
    public Vector2f render(Renderer renderer) {
        super.render(renderer);
        Vector2f position = new Vector2f(this.getBounds().getX(), this.getBounds().getY());
        WidgetRenderer widgetRenderer = HudWidgetService.getInstance().getWidgetRenderer();
        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);
        HudRowBuilder title = new HudRowBuilder(widgetRenderer, 8.0F, 1.0F, this.getAnimatedScale());
        title.addSpacer(4.0F);
        title.addFramedIcon((char)75, 12);
        title.addText(font, "Binds", Color.WHITE);
        title.addTrailingIcon(192.0F, true);
        float bindHeightOffset = 44.0F;
        long timeOffset = 0L;
        boolean visibleElementFound = false;

        for (dalrevio.Module module : moduleList) {
            BindsHudEntry moduleEntry = this.entries.computeIfAbsent(module, BindsHudEntry::new);
            moduleEntry.updateAnimations(bindHeightOffset);
            if (moduleEntry.getScaleAnimation().getValue() != 0.0F) {
                visibleElementFound = true;
                HudRowBuilder bind = new HudRowBuilder(widgetRenderer, 8.0F, 1.0F, this.getAnimatedScale() * moduleEntry.scaleAnimation.getValue());
                bind.addSpacer(10.0F);
                bind.addIcon(IconFont.categoryGlyphs.get(module.getDescriptor().category()), 12, ThemeManager.getTheme().getColorForOffset(timeOffset));
                bind.addSplitter();
                bind.addText(font, module.getDescriptor().name(), Color.WHITE);
                Keybind keybind = Repository.getInstance().getBind(module);
                if (keybind != null) {
                    bind.addTrailingText(192.0F, keybind.getLocation().getHandler().getStringValue(keybind), ColorUtils.lerpColor(ThemeManager.getTheme().getColorForOffset(timeOffset), new Color(255, 255, 255, 61), 1.0F - moduleEntry.alphaAnimation.getValue()), font);
                } else {
                    bind.addTrailingIcon(192.0F, true);
                }

                bindHeightOffset += moduleEntry.scaleAnimation.getValue() >= 0.1F ? 40.0F : 0.0F;
                timeOffset += moduleEntry.scaleAnimation.getValue() >= 0.1F ? 150L : 0L;
                bind.draw(renderer, new Vector2f(position.x, position.y + moduleEntry.offsetAnimation.getValue()), this.getWidthAnimation());
            }
        }

        // placeholder row so the widget stays visible in the editor
        if (!visibleElementFound && this.presenceMode == HudWidgetServicePresenceMode.EDITOR) {
            BindsHudEntry module = this.entries.computeIfAbsent(ModuleManager.getInstance().getModule(UserInterfaceModule.class), BindsHudEntry::new);
            module.updateAnimations(bindHeightOffset);
            HudRowBuilder binder = new HudRowBuilder(widgetRenderer, 8.0F, 1.0F, this.getAnimatedScale());
            binder.addSpacer(10.0F);
            binder.addIcon(IconFont.categoryGlyphs.get(Category.RENDER), 12, ThemeManager.getTheme().getColorForOffset(timeOffset));
            binder.addSplitter();
            binder.addText(font, "Module", Color.WHITE);
            binder.addTrailingIcon(192.0F, true);
            bindHeightOffset += 40.0F;
            timeOffset += 150L;
            binder.draw(renderer, new Vector2f(position.x, position.y + module.offsetAnimation.getValue()), this.getWidthAnimation());
            visibleElementFound = true;
        }

        title.draw(renderer, position, this.getWidthAnimation());
        this.setScaleTarget(!visibleElementFound && this.presenceMode != HudWidgetServicePresenceMode.EDITOR ? 0.0F : 1.0F);
        this.setWidthTarget(title.getWidth());
        return new Vector2f(title.getWidth(), bindHeightOffset - 4.0F);
    }

    public BindsHud() {
        moduleList = new ArrayList(ModuleManager.getInstance().getModules());
    }

    static {
        main = new SettingGroup("Main");
        onlyEnabled = new BooleanSetting("Only Enabled", true, main);
    }

    static class BindsHudEntry {
        private final dalrevio.Module module;
        private AnimatedFloat offsetAnimation = null;
        private AnimatedFloat scaleAnimation = null;
        private AnimatedFloat alphaAnimation = null;

        public void updateAnimations(float offset) {
            this.offsetAnimation = AnimatedFloat.update(this.offsetAnimation, Animation.builder().setTo(offset).setEase(Ease.SINE_OUT).setDuration(0.25F).build());
            this.scaleAnimation = AnimatedFloat.update(this.scaleAnimation, Animation.builder().setTo(Repository.getInstance().getBind(this.module) != null && Repository.getInstance().getBind(this.module).isActive() && (!BindsHud.onlyEnabled.getValue() || this.module.isEnabled()) ? 1.0F : 0.0F).setEase(Ease.SINE_OUT).setDuration(0.25F).build());
            this.alphaAnimation = AnimatedFloat.update(this.alphaAnimation, Animation.builder().setTo(this.module.isEnabled() ? 1.0F : 0.0F).setEase(Ease.LINEAR).setDuration(0.25F).build());
        }

        @Generated
        public dalrevio.Module getModule() {
            return this.module;
        }

        @Generated
        public AnimatedFloat getOffsetAnimation() {
            return this.offsetAnimation;
        }

        @Generated
        public AnimatedFloat getScaleAnimation() {
            return this.scaleAnimation;
        }

        @Generated
        public AnimatedFloat getAlphaAnimation() {
            return this.alphaAnimation;
        }

        @Generated
        public void setOffsetAnimation(AnimatedFloat offsetAnimation) {
            this.offsetAnimation = offsetAnimation;
        }

        @Generated
        public void setScaleAnimation(AnimatedFloat scaleAnimation) {
            this.scaleAnimation = scaleAnimation;
        }

        @Generated
        public void setAlphaAnimation(AnimatedFloat alphaAnimation) {
            this.alphaAnimation = alphaAnimation;
        }

        @Generated
        public BindsHudEntry(dalrevio.Module module) {
            this.module = module;
        }
    }
}
