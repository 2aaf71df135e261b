/*
 * Single-line text field that draws a rounded, tinted box with its content, or its placeholder,
 * and a caret that slides to the end of the text. A mouse press inside the box sets the local
 * focused flag and claims InputFocus. Key and character callbacks then edit content only while
 * both agree that this control has focus. Typed characters are appended, Backspace removes the
 * last one, and Ctrl+V appends clipboard text. The length limit is applied only when render
 * truncates content, so edits can briefly exceed charLimit until the next frame.
 */
package dalrevio.gui;

import static org.lwjgl.glfw.GLFW.GLFW_KEY_BACKSPACE;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_CONTROL;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_CONTROL;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_V;
import static org.lwjgl.glfw.GLFW.GLFW_PRESS;
import static org.lwjgl.glfw.GLFW.GLFW_RELEASE;

import dalrevio.EventListener;
import dalrevio.event.KeyEvent;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.SuisseMediumFont;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.EventBus;
import dalrevio.service.ThemeManager;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ClipboardUtils;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;

import java.awt.Color;

import lombok.Getter;
import lombok.Setter;

import org.joml.Vector2f;

public class TextInputControl extends Control {
	@Getter
	@Setter
	private String placeholder = "";
	@Getter
	@Setter
	private String content = "";
	@Getter
	private boolean focused = false;
	@Setter
	private Level backgroundLevel = Level.BACKGROUND_1;
	@Setter
	private Level textLevel = Level.TEXT_1;
	@Setter
	@Getter
	private int charLimit = 128;

	private AnimatedFloat caretAnimation;
	private boolean controlDown = false;

	/**
	 * Height is fixed at 30, and render uses the same value, so only the width is configurable.
	 */
	public TextInputControl(float width) {
		setBounds(new Bounds(0.0F, 0.0F, width, 30.0F));

		EventBus.getInstance().register(this);
	}

	@Override
	public void render(Renderer renderer) {
		super.render(renderer);

		// Truncating here covers appends from charTyped and pastes alike; for example, a 140-char
		// paste with the default limit of 128 keeps the first 128 chars.
		content = content.substring(0, Math.min(charLimit, content.length()));

		// The caret x-offset eases over 0.15s toward the rendered width of content at size 12, so
		// each append or delete slides the caret rather than jumping it.
		caretAnimation = AnimatedFloat.update(caretAnimation, Animation.builder()
			.setTo(FontWidthCache.getWidth(FontService.getInstance().getFont(SuisseMediumFont.class), content, 12.0F))
			.setEase(Ease.SINE_OUT)
			.setDuration(0.15F)
			.build());

		Color backgroundTint = ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 10);

		Bounds inputBounds = new Bounds(getScreenSpaceLocation().x, getScreenSpaceLocation().y, getBounds().getWidth(), 30.0F);

		renderer.drawRectangle(RectangleState.builder()
			.setBounds(inputBounds)
			.setLevel(backgroundLevel)
			.color(backgroundTint)
			.setRounding(4.0F)
			.build());

		Color borderTint = ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 15);

		renderer.drawRectangle(RectangleState.builder()
			.setBounds(inputBounds)
			.color(borderTint)
			.setLevel(backgroundLevel)
			.setRounding(4.0F)
			.outlineInside(2.0F)
			.build());

		// Empty content means the placeholder or nothing is shown, drawn in faint white (alpha
		// 31).
		Color textColor = (content.isEmpty()) ? new Color(255, 255, 255, 31) : Color.white;

		// Clips text that is wider than the box; the caret is drawn after popScissor and is not
		// clipped.
		renderer.pushScissor(getScreenSpaceBounds());

		// Vertical centring: 15 is half the 30px box height, minus half the font height at size
		// 12.
		renderer.drawText(TextState.builder()
			.setPosition(new Vector2f(inputBounds.getX() + 10.0F, inputBounds.getY() + 15.0F - FontService.getInstance().getFont(SuisseMediumFont.class).getFontHeight(12.0F) / 2.0F))
			.setColor(textColor)
			.setLevel(textLevel)
			.setText((focused || !content.isEmpty()) ? content : placeholder)
			.setSize(12.0F)
			.setFont(FontService.getInstance().getFont(SuisseMediumFont.class))
			.build());

		renderer.popScissor();

		if (focused) {
			renderer.drawRectangle(RectangleState.builder()
				.setBounds(new Bounds(inputBounds.getX() + 10.0F + caretAnimation.getValue(), inputBounds.getY() + 15.0F - FontService.getInstance().getFont(SuisseMediumFont.class).getFontHeight(12.0F) / 2.0F, 1.0F, 12.0F))
				.setLevel(backgroundLevel)
				.color(Color.white)
				.build());
		}
	}

	@Override
	public boolean mouseButton(int mouseX, int mouseY, int button, boolean down) {
		Vector2f mousePosition = new Vector2f(mouseX, mouseY);

		// Presses outside the box do not clear focus here; focused is cleared later, when
		// InputFocus no longer reports this control.
		if (isMouseOver(mousePosition)) {
			if (down) {
				focused = true;
				InputFocus.focus(this);

				return true;
			}
		}

		return false;
	}

	@Override
	public boolean keyPressed(int key, int scancode, int mods) {
		if (!focused) {
			return false;
		}

		if (!InputFocus.isFocused(this)) {
			focused = false;

			return super.keyPressed(key, scancode, mods);
		}

		// After pasting, execution continues; V matches neither branch below and so falls through
		// to super.
		if (controlDown) {
			if (key == GLFW_KEY_V) {
				String clipboardText = ClipboardUtils.getClipboardText();

				if (clipboardText != null) {
					content += clipboardText;
				}
			}
		}

		if (key == GLFW_KEY_ENTER || key == GLFW_KEY_ESCAPE) {
			focused = false;

			return true;
		} else if (key == GLFW_KEY_BACKSPACE) {
			// Backspace on empty content leaves it empty instead of calling substring with -1.
			content = (content.isEmpty()) ? "" : content.substring(0, content.length() - 1);

			return true;
		}

		return super.keyPressed(key, scancode, mods);
	}

	// Tracks whether a Control key is held, so Ctrl+V pastes instead of typing
	@SuppressWarnings("FeatureEnvy")
	private final EventListener<KeyEvent> handleKey = event -> {
		// A Control release always clears the flag, even while unfocused, so it cannot stay stuck
		// if focus moved during the hold.
		if ((event.getKey() == GLFW_KEY_LEFT_CONTROL || event.getKey() == GLFW_KEY_RIGHT_CONTROL) && event.getAction() == GLFW_RELEASE) {
			controlDown = false;
		}

		if (focused) {
			if (!InputFocus.isFocused(this)) {
				focused = false;

				return;
			}

			// Presses are recorded only while focused.
			if (event.getKey() == GLFW_KEY_LEFT_CONTROL || event.getKey() == GLFW_KEY_RIGHT_CONTROL) {
				if (event.getAction() == GLFW_PRESS) {
					controlDown = true;
				} else if (event.getAction() == GLFW_RELEASE) {
					controlDown = false;
				}
			}
		}
	};

	@Override
	public boolean charTyped(char character) {
		// While Control is held, the character is not appended, so Ctrl+V does not also insert a
		// "v".
		if (controlDown) {
			return super.charTyped(character);
		}

		if (!InputFocus.isFocused(this)) {
			focused = false;

			return super.charTyped(character);
		}

		// Appending requires both the local flag and InputFocus, so a field that lost focus by
		// another click stops receiving text.
		if (focused) {
			content += character;
		}

		return super.charTyped(character);
	}
}
