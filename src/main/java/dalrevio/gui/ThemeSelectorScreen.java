/*
 * Provides a shared theme selector screen: a 666x472 blur panel with a vertical layout that holds
 * one glow panel as the theme list, which buildContent adds to the screen's container.
 */
package dalrevio.gui;

import dalrevio.render.BlurPanel;
import dalrevio.render.Bounds;
import dalrevio.render.gl.GlowPanel;

import net.minecraft.network.chat.Component;

public class ThemeSelectorScreen extends ClientScreen {
	public static ThemeSelectorScreen INSTANCE;

	private final BlurPanel panel;
	private GlowPanel themeList;
	private boolean reloadThemes = false;

	public static ThemeSelectorScreen getThemeSelector() {
		return getThemeSelector(false);
	}

	/**
	 * Reuses one shared screen. When a reload is requested, a fresh screen is built so the
	 * theme list is created anew.
	 */
	public static ThemeSelectorScreen getThemeSelector(boolean reloadThemes) {
		if (INSTANCE == null || reloadThemes) {
			INSTANCE = new ThemeSelectorScreen();
		}

		INSTANCE.reloadThemes = reloadThemes;

		return INSTANCE;
	}

	public ThemeSelectorScreen() {
		super(Component.nullToEmpty("Theme Selector"));

		// Any direct construction replaces the shared instance, not only calls through
		// getThemeSelector.
		INSTANCE = this;

		panel = new BlurPanel(new Bounds(0.0F, 0.0F, 666.0F, 472.0F), 16.0F);
		panel.setLayout(new VerticalLayout());

		// In a freshly built screen themeList is still null, so the list panel is created and
		// inset 12 from the top and left.
		if (reloadThemes || themeList == null) {
			if (themeList != null) {
				panel.removeChild(themeList);
			}

			themeList = new GlowPanel(new Bounds(0.0F, 0.0F, 644.0F, 450.0F));
			themeList.getMargin().setTop(12.0F);
			themeList.getMargin().setLeft(12.0F);

			panel.addChild(themeList);
		}
	}

	@Override
	public void buildContent(Container container) {
		container.addChild(panel);
	}
}
