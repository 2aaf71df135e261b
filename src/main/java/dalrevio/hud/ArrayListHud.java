package dalrevio.hud;

import dalrevio.Module;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.IconFont;
import dalrevio.font.SuisseMediumFont;
import dalrevio.gui.ScreenSide;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.ModuleManager;
import dalrevio.service.Repository;
import dalrevio.service.ThemeManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.Ease;

import eu.syrino.api.module.data.Category;
import eu.syrino.misc.misc.GameAccessor;

import java.awt.Color;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.val;

import org.joml.Matrix4f;
import org.joml.Vector2f;

@HudDescriptor(name = "ArrayList", icon = 'W')
public class ArrayListHud extends HudElement implements GameAccessor {
	private static final SettingGroup generic = new SettingGroup("Generic");
	/**
	 * The RENDER category is hidden by default.
	 */
	private static final EnumSetting<Category> hiddenCategories = new EnumSetting<>("Hidden categories", true, generic, Category.RENDER);
	private static final BooleanSetting suffix = new BooleanSetting("Suffix", false, generic);
	private static final BooleanSetting lowerCase = new BooleanSetting("Lower case", true, generic);

	private final LinkedHashMap<Module, ModuleListHudEntry> entries = new LinkedHashMap<>();

	/**
	 * Insertion order is a starting order only, sorted by plain name width at size 12. render()
	 * re-sorts by the full displayed width.
	 */
	public ArrayListHud() {
		ModuleManager.getInstance().getModules()
				.stream()
				.sorted(Comparator.comparingDouble((Module module) -> FontWidthCache.getWidth(
						FontService.getInstance().getFont(SuisseMediumFont.class),
						module.getDescriptor().name(),
						12)).reversed())
				.forEachOrdered(module -> entries.put(module, new ModuleListHudEntry(module)));
	}

	private static String displayName(Module module) {
		val name = module.getDescriptor().name();
		// ROOT locale keeps lower-casing independent of the user's locale.
		return lowerCase.getValue() ? name.toLowerCase(java.util.Locale.ROOT) : name;
	}

	@Override
	public Vector2f render(Renderer renderer) {
		super.render(renderer);

		val fontService = FontService.getInstance();
		val repository = Repository.getInstance();
		val theme = ThemeManager.getTheme();

		val robotoFont = fontService.getFont(SuisseMediumFont.class);
		val iconFont = fontService.getFont(IconFont.class);

		val widgetRenderer = HudWidgetService.getInstance().getWidgetRenderer();

		val base = new Vector2f(getBounds().getX(), getBounds().getY());

		// Entries are re-sorted every frame, widest first, using the same name, bind and suffix
		// widths as the layout below. The fixed padding is left out because it does not change the
		// order. Stable sorting keeps the constructor's order for equal widths.
		val sorted = entries.entrySet().stream()
				.filter(e -> !hiddenCategories.isSelected(e.getKey().getDescriptor().category()))
				.sorted(Comparator.comparingDouble((Map.Entry<Module, ModuleListHudEntry> e) -> {
					val module = e.getKey();
					val bind = repository.getBind(module);
					float w = FontWidthCache.getWidth(robotoFont, displayName(module), 12f);
					if (bind != null)
						w += FontWidthCache.getWidth(robotoFont, bind.getLocation().getHandler().getStringValue(bind), 12f);
					if (suffix.getValue()) {
						val s = e.getValue().getSuffix();
						if (s != null) w += FontWidthCache.getWidth(robotoFont, s, 12f) + 4f;
					}
					return w;
				}).reversed())
				.toList();

		float y = 0.0f;
		long totalOffset = 0L;

		float width = 0.0f;

		val robotoFontHeight = robotoFont.getFontHeight(12f);
		val iconFontHeight = iconFont.getFontHeight(10f);

		for (val entry : sorted) {
			val module = entry.getKey();
			val listEntry = entry.getValue();

			listEntry.updateAnimations(y);

			val scaleAnim = listEntry.getScaleAnimation().getValue();
			// Disabled entries that have finished shrinking are skipped, but updateAnimations has
			// already run, so their offset keeps tracking y. This check also comes before
			// pushMatrix, so the matrix stack stays balanced.
			if (scaleAnim <= 0.0f) continue;

			val bind = repository.getBind(module);
			val moduleName = displayName(module);
			val bindName = bind != null ? bind.getLocation().getHandler().getStringValue(bind) : null;

			val moduleNameWidth = FontWidthCache.getWidth(robotoFont, moduleName, 12f);
			// Padding is 4 left, a 22 icon frame, an 8 gap and 8 right. A name 50 wide gives 92,
			// and a suffix 30 wide adds 34, giving 126.
			var entryWidth = moduleNameWidth + 4f + 22f + 8f + 8f;
			val suffixText = suffix.getValue() ? listEntry.getSuffix() : null;
			val suffixWidth = suffixText != null ? FontWidthCache.getWidth(robotoFont, suffixText, 12f) + 4f : 0f;
			entryWidth += suffixWidth;
			if (bindName != null) {
				entryWidth += FontWidthCache.getWidth(robotoFont, bindName, 12f) + 4f;
			}

			width = Math.max(width, entryWidth);

			var posX = base.x;
			val posY = base.y + listEntry.getOffsetAnimation().getValue();

			if (getScreenSide() == ScreenSide.RIGHT) {
				// On the right side, each entry is flush with the right edge of the bounds, so
				// rows of different widths line up there.
				posX += getBounds().getWidth() - entryWidth;
			}

			// Scale animation pivots in the middle of the entry
			renderer.getMatrixStack().push(new Matrix4f()
					// Translate to point of scaling
					.translate(posX + entryWidth / 2, posY + 15f, 0.0f)
					// Scale
					.scale(scaleAnim, scaleAnim, 1.0f)
					// Translate back
					.translate(-(posX + entryWidth / 2), -(posY + 15f), 0.0f)
			);

			widgetRenderer.drawBackground(renderer, new Bounds(posX, posY, entryWidth, 30.0f));

			widgetRenderer.drawFrame(renderer, new Bounds(posX + 4.0f, posY + 4.0f, 22.0f, 22.0f), totalOffset);

			val icon = IconFont.categoryGlyphs.get(module.getDescriptor().category()).charValue();
			renderer.drawText(TextState.builder()
					.setText(String.valueOf(icon))
					.setFont(iconFont)
					.setSize(10.0f)
					.setLevel(Level.TEXT_2)
					.setColor(theme.getColorForOffset(totalOffset))
					.setPosition(new Vector2f(posX + 4.0f + 11.0f - FontWidthCache.getSingleCharWidth(iconFont, icon, 10.0f) / 2,
							posY + 15.0f - iconFontHeight / 2))
					.build()
			);

			renderer.drawText(TextState.builder()
					.setText(moduleName)
					.setFont(robotoFont)
					.setSize(12.0f)
					.setColor(Color.white)
					.setPosition(new Vector2f(posX + 4.0f + 22.0f + 8.0f,
							posY + 15.0f - robotoFontHeight / 2))
					.build()
			);

			if (suffixText != null) {
				renderer.drawText(TextState.builder()
						.setText(suffixText)
						.setFont(robotoFont)
						.setSize(12.0f)
						.setColor(new Color(160, 160, 160))
						.setPosition(new Vector2f(posX + 4.0f + 22.0f + 8.0f + moduleNameWidth + 4f,
								posY + 15.0f - robotoFontHeight / 2))
						.build()
				);
			}

			if (bindName != null) {
				renderer.drawText(TextState.builder()
						.setText(bindName)
						.setFont(robotoFont)
						.setSize(12.0f)
						.setColor(theme.getColorForOffset(totalOffset))
						.setPosition(new Vector2f(posX + 4.0f + 22.0f + 8.0f + moduleNameWidth + 4f
								+ suffixWidth,
								posY + 15.0f - robotoFontHeight / 2))
						.build()
				);
			}

			renderer.getMatrixStack().pop();

			// Elements moving up/down are animated separately so instead of adding height every time, check if it's close to finish
			// Keep in mind that it'll later get overlapped with following elements which results in other elements "waiting" for it to disappear
			if (scaleAnim >= 0.1f) {
				// Animated offset from top of HUD
				y += 34.0f;
				// Gradient offset/rainbow
				totalOffset += 150L;
			}
		}

		// The result is the widest entry and the stacked height, 34 per row: a 30 row plus a 4
		// gap.
		return new Vector2f(width, y);
	}

	@RequiredArgsConstructor
	static class ModuleListHudEntry {
		@Getter
		private final Module module;

		@Getter
		@Setter
		private AnimatedFloat offsetAnimation = null;
		@Getter
		@Setter
		private AnimatedFloat scaleAnimation = null;

		// Cached lookup of this module's "mode" enum setting so we don't re-fetch settings every frame
		private dalrevio.setting.EnumSetting<?> modeSetting = null;
		private boolean modeResolved = false;

		/**
		 * Returns the comma-separated values of the module's "mode" setting, or null to hide the suffix.
		 */
		public String getSuffix() {
			// Lookup happens once, after SettingsManager exists. A module without an enum "mode"
			// setting stays cached as null, so it is never looked up again.
			if (!modeResolved) {
				val sm = dalrevio.service.SettingsManager.getInstance();
				if (sm == null) return null; // not ready yet, try again next frame
				modeResolved = true;
				for (val setting : sm.getSettings(module.getClass())) {
					if (setting instanceof dalrevio.setting.EnumSetting<?> e && "mode".equalsIgnoreCase(setting.getName())) {
						modeSetting = e;
						break;
					}
				}
			}
			if (modeSetting == null) return null;

			java.util.List<String> names = new java.util.ArrayList<>();
			for (Object obj : modeSetting.getValues()) {
				// Non-enum values are ignored, and underscores become spaces. An empty result
				// hides the suffix.
				if (obj instanceof Enum<?> en) {
					names.add(en.name().replace('_', ' '));
				}
			}
			if (names.isEmpty()) return null;
			val join = String.join(", ", names);
			return lowerCase.getValue() ? join.toLowerCase(java.util.Locale.ROOT) : join;
		}

		public void updateAnimations(float offset) {
			// The offset is targeted at the row's stacked y, so rows slide when entries above them
			// appear or vanish.
			offsetAnimation = AnimatedFloat.update(offsetAnimation, Animation.builder()
					.setTo(offset)
					.setEase(Ease.SINE_OUT)
					.setDuration(0.25f)
					.build());

			// The entry grows to 1 while enabled and shrinks to 0 once disabled. At 0 it is
			// skipped by render.
			scaleAnimation = AnimatedFloat.update(scaleAnimation, Animation.builder()
					.setTo(module.isEnabled() ? 1.0f : 0.0f)
					.setEase(Ease.SINE_OUT)
					.setDuration(0.25f)
					.build());
		}
	}
}
