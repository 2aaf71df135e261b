package dalrevio.gui;
import dalrevio.EventListener;
import dalrevio.config.UserConfigurationService;
import dalrevio.event.KeyEvent;
import dalrevio.event.MouseButtonEvent;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.SuisseMediumFont;
import dalrevio.hud.WidgetState;
import dalrevio.input.Keybind;
import dalrevio.input.KeybindLocation;
import dalrevio.module.utility.AutoMarketModule;
import dalrevio.render.Bounds;
import dalrevio.render.Renderer;
import dalrevio.render.SelectionState;
import dalrevio.service.EventBus;
import dalrevio.service.ModuleManager;
import dalrevio.service.Repository;
import dalrevio.service.ThemeManager;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;
import dalrevio.util.MathUtils;

import eu.syrino.api.module.data.Category;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import org.joml.Vector2f;
import org.joml.Vector3f;

public class ImmediateGui {
	@Getter
	@Setter
	private static GuiContext context;

	@Getter
	private static Renderer renderer;

	// applies wheel input to the scroll target and eases the scroll position towards it
	private static void unresolvedMethod0069(SelectionState state, Bounds bounds, float contentHeight, float viewHeight) {
		// Without a context nothing runs, not even the clamping below.
		if (context == null) return;

		final Vector2f mousePos = context.getMousePos();
		final float scrollDelta = context.getScrollDelta();

		// only scroll while the mouse is inside the bounds
		if (unresolvedMethod0050(bounds, mousePos) && scrollDelta != 0) {
			// A wheel delta of 1 moves the target by 25 pixels. A positive delta subtracts, so it
			// scrolls towards the top.
			final float scrollSpeed = 25f;
			state.setScrollTarget(state.getScrollTarget() - scrollDelta * scrollSpeed);
		}

		// maxScroll never goes below 0, so content shorter than the view cannot scroll. The target
		// is clamped on every call, which also pulls it back when content shrinks. For example,
		// content 500 and view 300 allow a target from 0 to 200.
		final float maxScroll = Math.max(0, contentHeight - viewHeight);
		state.setScrollTarget(Math.max(0, Math.min(maxScroll, state.getScrollTarget())));

		// Each call moves scrollY 30% of the remaining distance. With target 100 from 0 it goes
		// 30, 51, 65.7 and so on, approaching the target but never landing on it exactly. The
		// speed depends on how often this runs.
		float diff = state.getScrollTarget() - state.getScrollY();
		final float smoothingfactor = 0.3f;
		state.setScrollY(state.getScrollY() + diff * smoothingfactor);
	}

	public static class ClickGuiCategoryState {
		private final HashMap<Category, Boolean> selectedCategories = new HashMap<>();
		private Category currentCategory;
		@Getter
		private Category lastCategory;

		public static ClickGuiCategoryState instance;
		public final HashMap<Category, AnimatedFloat> categoryAnimations = new HashMap<>();
		private final HashMap<Category, List<Object>> cachedItems = new HashMap<>();

		public AnimatedFloat titleAnimation = null;
		public AnimatedFloat expandAnimation = null;
		public AnimatedFloat categoryAnimation = null;
		public AnimatedFloat itemsAnimation = null;
		public AnimatedFloat scrollAnimation = null;
		public boolean expanded = true;
		public float scrollOffset = 0f;

		public ClickGuiCategoryState() {
			// Starts on COMBAT and publishes itself as the static instance, so the most recently
			// built state is the one shared.
			this.selectCategory(Category.COMBAT);
			ClickGuiCategoryState.instance = this;
		}

		public void setScrollOffset(float offset) {
			this.scrollOffset = offset;
		}

		public float getScrollOffset() {
			// Once scrollAnimation exists, its value wins over the raw scrollOffset.
			return scrollAnimation != null ? scrollAnimation.getValue() : scrollOffset;
		}

		private List getCachedModules(Category category) {
			// Modules are sorted by descriptor name ignoring case, then kept for the life of this
			// state. Modules added later do not show up.
			return cachedItems.computeIfAbsent(category, key -> new ArrayList(ModuleManager.getInstance().getModulesByCategory(getCurrentCategory()).stream().sorted(Comparator.comparing(module -> module.getDescriptor().name(), String.CASE_INSENSITIVE_ORDER)).map(Object.class::cast).toList()));

		}

		public List getCategoryItemsIterator() {
			// MARKET, CONFIGS and THEMES are rebuilt on every call, and only module categories are
			// cached. The switch has no default, so adding a Category constant requires a case
			// here.
			return switch (getCurrentCategory()) {
				case MARKET -> AutoMarketModule.unresolvedField0756.values().stream().map(Object.class::cast).toList();
				case CONFIGS -> UserConfigurationService.getInstance().getConfigs().keySet().stream().map(Object.class::cast).toList();
				case THEMES -> ThemeManager.getInstance().getThemes().map(Object.class::cast).toList();
				case USER_INTERFACE -> List.of();
				case COMBAT, MOVEMENT, UTILITY, RENDER, MODERN_COMBAT ->
					getCachedModules(getCurrentCategory());
			};
		}

		public void selectCategory(Category category) {
			selectCategory(category, true);
		}

		public void selectCategory(Category category, boolean resetItems) {
			lastCategory = currentCategory;
			currentCategory = category;

			// Every category maps to false except the selected one, so at most one entry is true.
			for (Category allCategories : Category.values()) {
				selectedCategories.put(allCategories, allCategories == category);
			}
			selectedCategories.put(category, true);

			// categoryAnimation restarts only on a real change of category. Reselecting the same
			// one keeps it, while itemsAnimation depends only on resetItems.
			if (lastCategory != category) categoryAnimation = null;
			if (resetItems) itemsAnimation = null;

			// Scroll resets on every selection, even of the same category.
			scrollOffset = 0f;

			// This runs after currentCategory is set, so the item count comes from the newly
			// selected category.
			updateAnimations();
		}

		public void toggleExpanded() {
			expanded = !expanded;
		}

		public void updateAnimations() {
			expandAnimation = AnimatedFloat.unresolvedMethod1744(expandAnimation, Animation.unresolvedMethod0918().unresolvedMethod1204(expanded ? 1f : 0f).setFrom(0f).setDuration(0.25f).setEase(Ease.SINE_OUT).unresolvedMethod1206());

			final float itemBaseStagger = 0.1f;
			// At least one item is counted so the duration is never zero. For example, 12 items
			// give 1.2 s.
			final int itemCount = Math.max(1, getCategoryItemsIterator().size());
			final float totalDuration = itemCount * itemBaseStagger;

			itemsAnimation = AnimatedFloat.unresolvedMethod1744(itemsAnimation, Animation.unresolvedMethod0918().unresolvedMethod1204(totalDuration).setDuration(totalDuration).setEase(Ease.LINEAR).unresolvedMethod1206());
		}

		public Category getCurrentCategory() {
			return currentCategory;
		}

	}

	@Getter
	public static class SelectionEntry<T> {
		private final T value;
		private final String identifier;
		private final String displayName;

		private final Consumer<Vector2f> iconRenderer;

		public SelectionEntry(Object value, String identifier, String displayName) {
			// This is an unchecked cast, so a value of the wrong type fails only where it is later
			// read as T.
			this((T) value, identifier, displayName, null);
		}

		public SelectionEntry(T value, String identifier, String displayName, Consumer<Vector2f> iconRenderer) {
			this.value = value;
			this.identifier = identifier;
			this.displayName = displayName;
			this.iconRenderer = iconRenderer;
		}

		public void renderIcon(Vector2f position) {
			// Icons are drawn only once a renderer exists.
			if (iconRenderer != null && renderer != null) {
				iconRenderer.accept(position);
			}
		}

	}

	static class ButtonWidgetData {
		private AnimatedFloat hoverAnimation;
		private AnimatedFloat pressAnimation;

		private ButtonWidgetData() {}

		public void updateAnimations(WidgetState state) {
			hoverAnimation = AnimatedFloat.unresolvedMethod1744(hoverAnimation, Animation.unresolvedMethod0918().unresolvedMethod1204(state.unresolvedMethod1491() ? 1.0f : 0.0f).setDuration(0.15f).setEase(Ease.LINEAR).unresolvedMethod1206());
			pressAnimation = AnimatedFloat.unresolvedMethod1744(pressAnimation, Animation.unresolvedMethod0918().unresolvedMethod1204(state.unresolvedMethod1492() ? 1.0f : 0.0f).setDuration(0.15f).setEase(Ease.LINEAR).unresolvedMethod1206());
		}

		public Color getColor1() {
			Color base = unresolvedMethod0001(new Color(36, 36, 39, 122));
			// Blends the base towards the theme primary by hover progress, then moves alpha
			// towards 180 by press progress. updateAnimations must run before this, or the
			// animation fields are null.
			return ColorUtils.lerpAlpha(ColorUtils.lerpColor(base, ThemeManager.getTheme().getPrimaryColor(), hoverAnimation.getValue()), 180f, pressAnimation.getValue());
		}

		public Color getColor2() {
			Color base = unresolvedMethod0001(new Color(36, 36, 39, 122));
			return ColorUtils.lerpAlpha(ColorUtils.lerpColor(base, ThemeManager.getTheme().getSecondaryColor(), hoverAnimation.getValue()), 180f, pressAnimation.getValue());
		}

		public int getClickAlpha() {
			// 255 at rest and 180 fully pressed, so half pressed gives about 218.
			return MathUtils.lerpInt(255, 180, pressAnimation.getValue());
		}
	}

	static class IconButtonWidgetData {
		private AnimatedFloat hoverAnimation;
		private AnimatedFloat pressAnimation;

		private IconButtonWidgetData() {}

		public void updateAnimations(WidgetState state) {
			hoverAnimation = AnimatedFloat.unresolvedMethod1744(hoverAnimation, Animation.unresolvedMethod0918().unresolvedMethod1204(state.unresolvedMethod1491() ? 1.0f : 0.0f).setDuration(0.15f).setEase(Ease.LINEAR).unresolvedMethod1206());
			pressAnimation = AnimatedFloat.unresolvedMethod1744(pressAnimation, Animation.unresolvedMethod0918().unresolvedMethod1204(state.unresolvedMethod1492() ? 1.0f : 0.0f).setDuration(0.15f).setEase(Ease.LINEAR).unresolvedMethod1206());
		}

		public Color getColor1() {
			Color base = unresolvedMethod0001(new Color(102, 102, 105, 255));
			return ColorUtils.lerpAlpha(ColorUtils.lerpColor(base, ThemeManager.getTheme().getPrimaryColor(), hoverAnimation.getValue()), 180f, pressAnimation.getValue());
		}

		public Color getColor2() {
			Color base = unresolvedMethod0001(new Color(102, 102, 105, 255));
			return ColorUtils.lerpAlpha(ColorUtils.lerpColor(base, ThemeManager.getTheme().getSecondaryColor(), hoverAnimation.getValue()), 180f, pressAnimation.getValue());
		}

		public int getClickAlpha() {
			return MathUtils.lerpInt(255, 180, pressAnimation.getValue());
		}
	}

	static class ModuleWidgetData {
		public AnimatedFloat expandAnimation;
		public AnimatedFloat expandLabelAnimation;
		public boolean expanded = false;
		private static int[] decodedConstants;

		// constant table decoded from its Base64 form
		static {
			int[] constants = new int[1];
			ByteBuffer.wrap(Base64.getDecoder().decode("AAAAAA==")).asIntBuffer().get(constants);
			decodedConstants = constants;
		}

		private ModuleWidgetData() {}
	}

	static class ConfigurationWidgetState {
		public AnimatedFloat selectionAnimation;

		private ConfigurationWidgetState() {}
	}

	static class MarketItemWidgetState {
		private AnimatedFloat enabledAnimation;

		private MarketItemWidgetState() {}
	}

	static class ThemeWidgetData {
		public AnimatedFloat hoverAnimation;
		public Color primaryColor;
		public Color secondaryColor;

		private ThemeWidgetData() {}
	}

	static class SliderWidgetData {
		@Getter
		@Setter
		private float current;

		private AnimatedFloat progressAnimation;

		public SliderWidgetData(float current) {
			this.current = current;
		}

		public void animateProgress(float targetProgress) {
			progressAnimation = AnimatedFloat.unresolvedMethod1744(progressAnimation, Animation.unresolvedMethod0918().unresolvedMethod1204(targetProgress).setDuration(0.1f).setEase(Ease.SINE_OUT).unresolvedMethod1206());
		}

		public float getProgress() {
			// animateProgress must be called first, because progressAnimation starts null.
			return progressAnimation.getValue();
		}
	}

	static class CheckboxWidgetData {
		private boolean checked;
		private AnimatedFloat checkAnimation;

		public CheckboxWidgetData(boolean checked) {
			this.checked = checked;
		}

		public void updateAnimation() {
			checkAnimation = AnimatedFloat.unresolvedMethod1744(checkAnimation, Animation.unresolvedMethod0918().unresolvedMethod1204(checked ? 1.0f : 0.0f).setDuration(0.15f).setEase(Ease.SINE_OUT).unresolvedMethod1206());
		}

		public float getAnimValue() {
			// updateAnimation must be called first, because checkAnimation starts null.
			return checkAnimation.getValue();
		}
	}

	static class HotbarSelectionWidgetData {
		public HashMap<Integer, AnimatedFloat> slotAnimations = new HashMap<>();

		public HotbarSelectionWidgetData(List slots) {
			// There are always nine slot keys, 0 to 8, each starting with no animation.
			for (int i = 0; i < 9; i++) {
				slotAnimations.put(i, null);
			}
		}
	}

	static class MultiSelectWidgetData {
		public AnimatedFloat openAnimation;
		public boolean open = false;
		public List<String> options;
		public HashMap<Integer, Boolean> selectedIndices = new HashMap<>();
		public HashMap<Integer, AnimatedFloat> rowVisibilityAnimations = new HashMap<>();
		public HashMap<Integer, AnimatedFloat> selectionAnimations = new HashMap<>();

		public MultiSelectWidgetData(List options, Set selectedIndices) {
			this.options = new ArrayList<>(options);

			// There is one entry per option index. Indices in the given set that are beyond the
			// option list are ignored.
			for (int i = 0; i < options.size(); i++) {
				this.selectedIndices.put(i, selectedIndices.contains(i));
			}
		}

		public void updateAnimation() {
			openAnimation = AnimatedFloat.unresolvedMethod1744(openAnimation, Animation.unresolvedMethod0918().unresolvedMethod1204(open ? 1.0f : 0.0f).setDuration(0.25f).setEase(Ease.SINE_OUT).unresolvedMethod1206());
		}

		// lists the selected options, or just their count when the list is wider than maxWidth
		private String getSelectionSummary(float maxWidth) {
			final Set<Integer> indices = this.selectedIndices.entrySet().stream().filter(Map.Entry::getValue).map(entry -> entry.getKey()).collect(Collectors.toUnmodifiableSet());

			if (indices.isEmpty()) return "None";

			final StringBuilder builder = new StringBuilder();

			for (int i = 0; i < options.size(); i++) {
				if (indices.contains(i)) builder.append(options.get(i)).append(", ");
			}

			// A non-empty selection guarantees at least one trailing ", ", so cutting two
			// characters cannot go below zero.
			final String current = builder.toString().substring(0, builder.length() - 2);

			// Width is measured in the medium font at size 12, which should match how the summary
			// is drawn.
			final float totalWidth = FontWidthCache.getWidth(FontService.getInstance().getFont(SuisseMediumFont.class), current, 12);
			// For example, three picks that are too wide collapse to "3 selected".
			return totalWidth > maxWidth ? "%d selected".formatted(indices.size()) : current;
		}

	}

	static class ColorPickerState {
		public float hue = 0.0f;
		public float saturation = 1.0f;
		public float brightness = 1.0f;
		public boolean hueDragging = false;
		public boolean alphaDragging = false;
		public String hex;

		public ColorPickerState(Color initialColor) {
			Vector3f hsv = ColorUtils.toHsv(initialColor);
			// These replace the field defaults above, so the starting colour always comes from
			// initialColor.
			this.hue = hsv.x;
			this.saturation = hsv.y;
			this.brightness = hsv.z;
		}

		public Color getColor() {
			return ColorUtils.fromHsv(hue, saturation, brightness);
		}

		public void syncHex() {
			final Color color = getColor();
			this.hex = ColorUtils.toHex(color);
			// The hex is mirrored into the shared "Color Hex" text state as a new builder, which
			// replaces any text being edited. A context must be set.
			context.getOrCreateState(ImmediateGui.unresolvedMethod0006(new String("Color Hex"))).setCustomData(new StringBuilder(this.hex));
		}

		public void applyHex() {
			Color color = ColorUtils.fromHex(hex);

			// An unparseable hex leaves hue, saturation and brightness unchanged. syncHex then
			// overwrites hex with the current colour, which reverts the typed text.
			if (color != null) {
				Vector3f hsv = ColorUtils.toHsv(color);
				this.hue = hsv.x;
				this.saturation = hsv.y;
				this.brightness = hsv.z;
			}
			syncHex();
		}
	}

	static class KeybindWidgetData {
		private final Keybind keybind;

		public AnimatedFloat labelAnimation;
		public AnimatedFloat xAnimation;

		public boolean listening = false;
		private static int[] decodedConstants;

		// constant table decoded from its Base64 form
		static {
			int[] constants = new int[7];
			ByteBuffer.wrap(Base64.getDecoder().decode("rAtyWhBHPX5U7mjaXvwW/b2UZ0UK70w4AAAAAA==")).asIntBuffer().get(constants);
			decodedConstants = constants;
		}

		public KeybindWidgetData(Keybind keybind) {
			this.keybind = keybind;
		}
	}

	static class KeybindCaptureController {
		private boolean registered;

		public KeybindWidgetData activeEditor = null;

		// escape (256) clears the binding, any other key becomes the new binding
		private final EventListener<KeyEvent> handleKey = event -> {
			if (activeEditor == null) return;

			// Both branches clear activeEditor, so any single key, escape included, ends capture.
			if (event.getKey() != 256) {
				activeEditor.keybind.setLocation(KeybindLocation.KEYBOARD);
				activeEditor.keybind.setValue(event.getKey());
				activeEditor = null;
			} else {
				Repository.getInstance().unresolvedMethod1534(activeEditor.keybind.getOwner());
				activeEditor = null;
			}
			event.unresolvedMethod1669(true);
		};

		// binds the pressed (action 1) mouse button
		private final EventListener<MouseButtonEvent> handleMouse = event -> {
			if (activeEditor == null) return;

			// Only action 1 is handled. Other actions leave capture active and the event
			// untouched.
			if (event.getAction() == 1) {
				activeEditor.keybind.setLocation(KeybindLocation.MOUSE);
				activeEditor.keybind.setValue(event.getButton());
				activeEditor = null;
				event.unresolvedMethod0785(true);
			}
		};

		private KeybindCaptureController() {}

		public void register() {
			// This guard keeps the handlers from being registered twice on the event bus.
			if (registered) return;
			EventBus.getInstance().register(this);
			registered = true;
		}
	}

}
