package dalrevio.gui;
import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.IconFont;
import dalrevio.font.SuisseMediumFont;
import dalrevio.hud.WidgetState;
import dalrevio.input.Keybind;
import dalrevio.input.KeybindActivation;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.Repository;
import dalrevio.service.ThemeManager;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import org.joml.Vector2f;

/**
 * Immediate mode GUI system.
 * Provides high-level GUI components with animations.
 * Built on top of GuiContext for widget state management.
 */
public class ImmediateGui {
	private static GuiContext context;
	private static Renderer renderer;
	private static AnimatedFloat flashAnimation;
	private static Object lastModule = null;
	private static long flashStartTime = -1;

	/**
	 * Data associated with each module widget for animation
	 */
	static class ModuleWidgetData {
		public AnimatedFloat enabledAnimation;
		public AnimatedFloat expandAnimation;
		public boolean expanded = false;
		private static int[] decodedConstants;

		static {
			int[] values = new int[1];
			ByteBuffer.wrap(Base64.getDecoder().decode("AAAAAA==")).asIntBuffer().get(values);
			decodedConstants = values;
		}

		private ModuleWidgetData() {}
	}

	/**
	 * Render a module with all its components.
	 *
	 * @param module The module to render
	 * @param width Width of the module
	 * @param flash Whether to flash the module's outline
	 * @return The height used by this module
	 */
	public static float renderModule(dalrevio.Module module, float width, boolean flash) {
		final String id = toWidgetId(module.getDescriptor().name());

		// Widget state is keyed by the module's name, so modules with equal names share expand and
		// switch animations.
		WidgetState state = context.getOrCreateState(id);

		// Update flash state
		if (flash && lastModule != module) {
			flashAnimation = null;
			lastModule = module;
			flashStartTime = -1;
		}

		if (state.getCustomData() == null) {
			state.setCustomData(new ModuleWidgetData());
		}

		ModuleWidgetData widgetData = (ModuleWidgetData) state.getCustomData();

		final float headerHeight = 38.0f;
		final float padding = 12.0f;
		final float borderThickness = 1.0f;

		Font moduleNameFont = FontService.getInstance().getFont(SuisseMediumFont.class);
		// The header row is reserved first so the settings group is laid out beneath it.
		Bounds headerBounds = getNextBounds(width, headerHeight);

		boolean isHovered = isHovered(headerBounds, context.getMousePos()) && canInteract();
		boolean isPressed = isHovered && context.isMouseDown(0);
		boolean clicked = isHovered && context.wasMouseClicked(0);
		boolean clickedRight = isHovered && context.wasMouseClicked(1);

		state.setHovered(isHovered);
		state.setPressed(isPressed);

		// Mouse button 0 toggles the module, and button 1 (see below) opens or closes its
		// settings.
		if (clicked) {
			module.toggle();
		}

		if (clickedRight) {
			widgetData.expanded = !widgetData.expanded;
		}

		float enabledTarget = module.isEnabled() ? 1.0f : 0.0f;
		widgetData.enabledAnimation = AnimatedFloat.update(
			widgetData.enabledAnimation,
			Animation.builder()
				.target(enabledTarget)
				.setDuration(0.2f)
				.setEase(Ease.LINEAR)
				.build()
		);

		if (isHovered) {
			context.setHotWidget(id);
		}

		if (isPressed) {
			context.setActiveWidget(id);
		}

		float categoryTextX = getPaddedX(headerBounds.getX(), padding);
		float categoryTextY =
			getCenteredY(
				headerBounds.getY(),
				headerHeight,
				moduleNameFont.getFontHeight(12.0f)
			);

		// Draw header text category icon
		renderer.drawText(TextState.create()
			.setPosition(new Vector2f(categoryTextX, categoryTextY))
			.setText(String.valueOf(IconFont.categoryGlyphs.get(module.getDescriptor().category())))
			.setColor(toRenderColor(ThemeManager.getTheme().getPrimaryColor()))
			.setSize(12.0f)
			.setFont(FontService.getInstance().getFont(IconFont.class))
			.setLevel(getZLevel(Level.TEXT_2))
			.build()
		);

		// Draw header module name
		renderer.drawText(TextState.create()
			.setPosition(new Vector2f(categoryTextX + 12.0f + 4.0f, categoryTextY))
			.setText(module.getDescriptor().name())
			.setColor(toRenderColor(java.awt.Color.white))
			.setSize(12.0f)
			.setFont(moduleNameFont)
			.setLevel(getZLevel(Level.TEXT_1))
			.build()
		);

		// Draw switch
		float switchX = headerBounds.getX() + headerBounds.getWidth() - 24.0f - 12.0f;
		// 19 is half of the 38 px header and 7 is half of the 14 px track, so the track is
		// centered vertically.
		float switchY = headerBounds.getY() + 19f - 7f;

		renderer.drawRectangle(RectangleState.create()
			.setBounds(new Bounds(switchX, switchY, 24.0f, 14.0f))
			.setRadius(6.0f)
			.setColor(toRenderColor(ColorUtils.lerpColor(
				new java.awt.Color(36, 36, 39, 122),
				ThemeManager.getTheme().getPrimaryColor(),
				widgetData.enabledAnimation.getValue())
			))
			.setLevel(getZLevel(Level.BACKGROUND_1))
			.build()
		);

		// Together with the next step this gives a net offset of +2, which centers the 10 px knob
		// in the 14 px track.
		switchY += 6f;

		// Draw switch toggle
		switchY -= 4f;
		// The knob sits 2 px inside the track and slides 10 px: 2 + 10 + 10 + 2 = 24, the track
		// width.
		switchX += 2.0f;
		switchX += widgetData.enabledAnimation.getValue() * 10.0f;

		renderer.drawRectangle(RectangleState.create()
			.setBounds(new Bounds(switchX, switchY, 10.0f, 10.0f))
			.setRadius(4.0f)
			.setColor(toRenderColor(ColorUtils.lerpColor(
				new java.awt.Color(82, 82, 85, 255),
				java.awt.Color.white,
				widgetData.enabledAnimation.getValue())
			))
			.setLevel(getZLevel(Level.BACKGROUND_2))
			.build()
		);

		context.setSpacing(8f);
		beginGroup(module.getDescriptor().name());

		switchX = getPaddedX(headerBounds.getX(), padding);
		setCursor(switchX, context.getCursorY());
		float settingsWidth = getAvailableWidth(width, padding, padding);

		getNextBounds(1.0f, -4.0f);

		// Get the stored height for this specific module
		float moduleHeight = ClickGuiScreen.moduleHeights.getOrDefault(module, 0.0f);

		// Determine target height based on expanded state and stored height
		float targetHeight = widgetData.expanded ? moduleHeight : 0.0f;

		// Calculate actual height (animate using stored height)
		widgetData.expandAnimation = AnimatedFloat.update(
			widgetData.expandAnimation,
			Animation.builder()
				.target(targetHeight)
				.setDuration(0.25f)
				.setEase(Ease.SINE_OUT)
				.build()
		);

		float panelSettingsHeight = widgetData.expandAnimation.getValue();

		// Render settings if expanded, still animating, or if we don't have the height yet
		boolean isAnimating = Math.abs(panelSettingsHeight - targetHeight) > 0.1f;
		boolean hasStoredHeight = ClickGuiScreen.moduleHeights.containsKey(module);
		// Settings are also drawn while no height has been stored for this module, even when
		// collapsed, so the first frame can measure them; the clip is only as tall as the animated
		// height.
		boolean shouldRenderSettings = widgetData.expanded || isAnimating || !hasStoredHeight;

		if (shouldRenderSettings) {
			float startCursorY = context.getCursorY();

			// Setup clipping for animation
			float clipY = headerBounds.getY() + headerHeight;
			Bounds clipBounds = new Bounds(headerBounds.getX(), clipY, width,
					panelSettingsHeight);

			// The clip and alpha pushes are nested and are popped in reverse order further down.
			renderer.pushClip(clipBounds);
			pushAlpha((int)(255 * (panelSettingsHeight / (targetHeight > 0.1f ? targetHeight : 1f))));

			// Render module settings
			Keybind bind = Repository.getInstance().getBind(module);
			// Index 0 means Hold and 1 means Toggle. This must match the order of the option list,
			// and only the first selected index is used.
			int activation = drawSelector("Activation", List.of("Hold", "Toggle"), Set.of(bind.getActivation() == KeybindActivation.HOLD ? 0 : 1),
					settingsWidth, true).getFirst();
			bind.setActivation(activation == 0 ? KeybindActivation.HOLD : KeybindActivation.TOGGLE);
			drawBindSetting("Bind", bind, settingsWidth);
			drawModuleSettings(module.getClass(), settingsWidth, clipBounds);
			getNextBounds(width, 6.0f);

			popAlpha();
			renderer.popClip();
			// Calculate and store the actual rendered height for this module
			float renderedHeight = context.getCursorY() - startCursorY;
			// The measured height becomes the expand target on the next frame, so a change in
			// settings height shows up one frame late.
			ClickGuiScreen.moduleHeights.put(module, renderedHeight);
		} else {
			// Module is collapsed - need to position cursor for next item in layout
			setCursor(switchX, context.getCursorY() + moduleHeight);
		}

		endGroup();
		context.setSpacing(5f);
		// Returns the cursor to the module's left edge and leaves a 12 px gap before the next
		// module.
		setCursor(headerBounds.getX(), context.getCursorY());
		getNextBounds(width, 12.0f);

		// The animated height is used here rather than the measured one, so the panel background
		// and border grow and shrink with the expand animation.
		float totalHeight = headerHeight + panelSettingsHeight;

		renderer.drawRectangle(RectangleState.create()
			.setBounds(new Bounds(headerBounds.getX(), headerBounds.getY(), width, totalHeight))
			.setColor(toRenderColor(new java.awt.Color(30, 30, 33, 122)))
			.setLevel(getZLevel(Level.CLICKGUI_BASES))
			.setRadius(6.0f)
			.build()
		);

		renderer.drawRectangle(RectangleState.create()
			.setBounds(new Bounds(headerBounds.getX(), headerBounds.getY(), width, totalHeight))
			.setLineWidth(borderThickness)
			.setColor(toRenderColor(new java.awt.Color(50, 50, 55, 255)))
			.setLevel(getZLevel(Level.CLICKGUI_BASES))
			.setRadius(6.0f)
			.build()
		);

		float separatorY = headerBounds.getY() + headerHeight;

		renderer.drawRectangle(RectangleState.create()
			.setBounds(new Bounds(headerBounds.getX() + borderThickness, separatorY, width - borderThickness * 2, borderThickness))
			.setColor(toRenderColor(new java.awt.Color(50, 50, 55,
					Math.clamp((int) ((widgetData.expandAnimation.getValue() / targetHeight) * 255f), 0, 255))))
			.setLevel(getZLevel(Level.CLICKGUI_BASES))
			.build()
		);

		if (flash) {
			if (flashStartTime == -1) {
				flashStartTime = System.currentTimeMillis();
			}

			var time = (System.currentTimeMillis() - flashStartTime) / 1000f;

			// The outline waits 0.5 s after the first flashed frame, then fades in and out over
			// the next 0.5 s.
			if (time >= 0.5f) {
				flashAnimation = AnimatedFloat.update(
					flashAnimation,
					Animation.builder()
						.target(1.0f)
						.setDuration(0.5F)
						.setEase(Ease.LINEAR)
						.build()
				);

				var val = flashAnimation.getValue();

				// This forms a triangle wave over the animation: 0 gives alpha 0, 0.5 gives 255,
				// and 1 gives 0 again, so the outline pulses once.
				var alpha = (int) (255 * (1 - Math.abs(1 - (2 * val))));

				renderer.drawRectangle(RectangleState.create()
					.setBounds(new Bounds(headerBounds.getX(), headerBounds.getY(), width, totalHeight))
					.setLineWidth(2f)
					.setColor(toRenderColor(ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), alpha)))
					.setLevel(getZLevel(Level.BACKGROUND_1))
					.setRadius(6.0f)
					.build());
			}
		}

		return totalHeight;
	}

	/**
	 * Draw a square icon button with the icon centered.
	 *
	 * @param icon Button icon
	 * @param size Button width and height
	 * @param iconSize Icon size
	 * @return true if button was clicked
	 */
	public static boolean drawIconButton(char icon, float size, float iconSize) {
		// Without a renderer or context the button reserves no layout space and never reports a
		// click.
		if (renderer == null || context == null) return false;

		// The id depends only on the icon, so two buttons with the same glyph share hover state
		// and animations, including those drawn by drawSmallIconButton.
		String id = toWidgetId("IconButton##" + icon);
		WidgetState state = context.getOrCreateState(id);

		// Initialize custom data for animations
		if (state.getCustomData() == null) {
			state.setCustomData(new IconButtonWidgetData());
		}

		IconButtonWidgetData data = (IconButtonWidgetData) state.getCustomData();

		// Get layout position
		Bounds bounds = getNextBounds(size, size);

		// Handle input
		boolean isHovered = isHovered(bounds, context.getMousePos()) && canInteract();
		boolean isPressed = isHovered && context.isMouseDown(0);
		boolean clicked = isHovered && context.wasMouseClicked(0);

		state.setHovered(isHovered);
		state.setPressed(isPressed);

		data.updateAnimations(state);

		if (isHovered) {
			context.setHotWidget(id);
		}

		if (isPressed) {
			context.setActiveWidget(id);
		}

		var iconFont = FontService.getInstance().getFont(IconFont.class);

		FontWidthCache.getSingleCharWidth(iconFont, icon, iconSize);

		Vector2f pos = new Vector2f(bounds.getX(), bounds.getY());
		// Centers the icon in the square. For example, size 20 and iconSize 12 give an offset of
		// 10 - 6 = 4 on each axis.
		pos.add(size * 0.5f, size * 0.5f).sub(iconSize * 0.5f, iconSize * 0.5f);

		renderer.drawText(TextState.create()
			.setText(String.valueOf(icon))
			.setPosition(pos)
			.setFont(iconFont)
			.setSize(iconSize)
			.setColor(toRenderColor(data.getColor1()))
			.setLevel(getZLevel(Level.TEXT_2))
			.build()
		);

		return clicked;
	}

	/**
	 * Draw smaller icon button.
	 *
	 * @param icon Button icon
	 * @param width Button width and icon size
	 * @return true if button was clicked
	 */
	public static boolean drawSmallIconButton(char icon, float width) {
		if (renderer == null || context == null) return false;

		String id = toWidgetId("IconButton##" + icon);
		WidgetState state = context.getOrCreateState(id);

		// Initialize custom data for animations
		if (state.getCustomData() == null) {
			state.setCustomData(new IconButtonWidgetData());
		}

		IconButtonWidgetData data = (IconButtonWidgetData) state.getCustomData();

		// Get layout position
		Bounds bounds = getNextBounds(width, width);

		// Handle input
		boolean isHovered = isHovered(bounds, context.getMousePos()) && canInteract();
		boolean isPressed = isHovered && context.isMouseDown(0);
		boolean clicked = isHovered && context.wasMouseClicked(0);

		state.setHovered(isHovered);
		state.setPressed(isPressed);

		data.updateAnimations(state);

		if (isHovered) {
			context.setHotWidget(id);
		}

		if (isPressed) {
			context.setActiveWidget(id);
		}

		// Render the icon at the top-left corner of the bounds
		var iconFont = FontService.getInstance().getFont(IconFont.class);

		FontWidthCache.getSingleCharWidth(iconFont, icon, width);

		Vector2f pos = new Vector2f(bounds.getX(), bounds.getY());

		renderer.drawText(TextState.create()
			.setText(String.valueOf(icon))
			.setPosition(pos)
			.setFont(iconFont)
			.setSize(width)
			.setColor(toRenderColor(data.getColor1()))
			.setLevel(getZLevel(Level.TEXT_2))
			.build()
		);

		return clicked;
	}

	/**
	 * Draw a button.
	 *
	 * @param text Button text
	 * @param width Button width
	 * @param height Button height
	 * @return true if button was clicked
	 */
	public static boolean drawButton(String text, float width, float height) {
		// The bounds are reserved before drawButton checks the renderer, so the layout advances
		// even when nothing is drawn.
		return drawButton(text, getNextBounds(width, height));
	}

	public static boolean drawButton(String text, Bounds bounds) {
		if (renderer == null || context == null) return false;

		// The widget id is built from the label, so two buttons with the same text share one state
		// and animate together.
		String id = toWidgetId(text);
		WidgetState state = context.getOrCreateState(id);

		// Initialize custom data for animations
		if (state.getCustomData() == null) {
			state.setCustomData(new ButtonWidgetData());
		}

		ButtonWidgetData data = (ButtonWidgetData) state.getCustomData();

		// Handle input
		boolean isHovered = isHovered(bounds, context.getMousePos()) && canInteract();
		boolean isPressed = isHovered && context.isMouseDown(0);
		boolean clicked = isHovered && context.wasMouseClicked(0);

		state.setHovered(isHovered);
		state.setPressed(isPressed);

		data.updateAnimations(state);

		// Register for hot/active state
		if (isHovered) {
			context.setHotWidget(id);
		}

		if (isPressed) {
			context.setActiveWidget(id);
		}

		// Draw button background
		renderer.drawRectangle(RectangleState.create()
			.setBounds(bounds)
			.setGradient(toRenderColor(data.getColor1()), toRenderColor(data.getColor2()))
			.setRadius(4.0f)
			.setLevel(getZLevel(Level.BACKGROUND_1))
			.build()
		);

		var textFont = FontService.getInstance().getFont(SuisseMediumFont.class);

		// Draw button text
		float textWidth = FontWidthCache.getWidth(textFont, text, 12.0f);
		float textX = bounds.getX() + bounds.getWidth() / 2 - textWidth / 2;
		float textY =
			bounds.getY() +
			bounds.getHeight() / 2 -
			textFont.getFontHeight(12.0f) / 2;

		renderer.drawText(TextState.create()
			.setText(text)
			.setPosition(new Vector2f(textX, textY))
			.setFont(textFont)
			.setSize(12.0f)
			.setColor(toRenderColor(ColorUtils.withAlpha(toRenderColor(java.awt.Color.white), data.getClickAlpha())))
			.setLevel(getZLevel(Level.TEXT_1))
			.build()
		);

		return clicked;
	}
}
