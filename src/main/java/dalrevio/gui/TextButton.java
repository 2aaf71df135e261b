/*
 * A clickable label button: a press inside its bounds starts a press animation, and the button's
 * action runs once per press from inside the render loop. The press drives a single animated value
 * from 0 to 1 and back. That value tints the label from the theme's primary colour toward white
 * and grows a circular ripple from the click point, clipped to the button.
 */
package dalrevio.gui;

import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.SuisseMediumFont;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.ThemeManager;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;

import java.awt.Color;

import lombok.Setter;

import org.joml.Vector2f;

public class TextButton extends Control {
	/**
	 * Runs from render, not from mouseButton, once the press animation passes clickThreshold.
	 */
	private final Runnable onClick;
	@Setter
	private Level backgroundLevel = Level.BACKGROUND_2;
	@Setter
	private Level textLevel = Level.TEXT_1;
	@Setter
	private float clickThreshold = 0.05F;

	/**
	 * Eases toward 1 while pressed and back toward 0 afterwards; all press visuals read this
	 * value.
	 */
	private AnimatedFloat clickAnimation;
	private AnimatedFloat hoverAnimation;
	private boolean pressed;
	private Vector2f clickPosition;
	/**
	 * Guards against firing onClick on every frame while the animation stays above the threshold.
	 */
	private boolean actionInvoked = false;

	public TextButton(Bounds bounds, String name, Runnable onClick) {
		super(name);

		this.onClick = onClick;

		setBounds(bounds);
	}

	@Override
	public boolean mouseButton(int mouseX, int mouseY, int button, boolean down) {
		Vector2f mousePosition = new Vector2f(mouseX, mouseY);

		if (isMouseOver(mousePosition)) {
			if (down) {
				pressed = true;
				clickPosition = new Vector2f(mouseX, mouseY);
				// Re-arms the action. If the previous ripple is still above the threshold, the
				// next render fires at once.
				actionInvoked = false;

				return true;
			}
		}

		return false;
	}

	@Override
	public void render(Renderer renderer) {
		Color backgroundTint = ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 10);

		clickAnimation = AnimatedFloat.update(clickAnimation, Animation.builder()
			.setTo(pressed ? 1.0F : 0.0F)
			.setDuration(0.25F)
			.setEase(Ease.SINE_OUT)
			.build());

		// Reaching the exact target ends the press, so the next frame animates back toward 0.
		if (clickAnimation.getValue() == 1.0F) {
			pressed = false;
		}

		if (clickAnimation.getValue() >= clickThreshold && !actionInvoked) {
			onClick.run();
			actionInvoked = true;
		}

		renderer.pushScissor(getScreenSpaceBounds());

		// The same screen-space rectangle is built explicitly so both background layers and the
		// ripple share it.
		Bounds bounds = new Bounds(getScreenSpaceLocation().x, getScreenSpaceLocation().y, getBounds().getWidth(), getBounds().getHeight());

		renderer.drawRectangle(RectangleState.builder()
			.setLevel(backgroundLevel)
			.setBounds(bounds)
			.color(backgroundTint)
			.setRounding(4.0F)
			.build());
		Color accentTint = ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 15);

		renderer.drawRectangle(RectangleState.builder()
			.setLevel(backgroundLevel)
			.setBounds(bounds)
			.color(accentTint)
			.setRounding(4.0F)
			.outlineInside(2.0F)
			.build());

		Font labelFont = FontService.getInstance().getFont(SuisseMediumFont.class);

		// The label is centred on both axes: x = width/2 − textWidth/2 and y = height/2 −
		// fontHeight/2, at 12pt.
		renderer.drawText(TextState.builder()
			.setLevel(textLevel)
			.setText(getName())
			.setPosition(getScreenSpaceLocation()
				.add(getBounds().getWidth() / 2.0F - FontWidthCache.getWidth(labelFont, getName(), 12.0F) / 2.0F,
					getBounds().getHeight() / 2.0F - labelFont.getFontHeight(12.0F) / 2.0F)
			)
			.setSize(12.0F)
			.setColor(ColorUtils.lerpColor(ThemeManager.getTheme().getPrimaryColor(), Color.white, clickAnimation.getValue()))
			.setFont(labelFont)
			.build());

		// The ripple is a square of side value × 256, centred on the click, with rounding equal to
		// half its side, so it draws as a circle. At value 0.5 that is 128×128 at click − 64 with
		// radius 64.
		if (clickPosition != null) {
			renderer.drawRectangle(RectangleState.builder()
				.setLevel(backgroundLevel)
				.setBounds(new Bounds(clickPosition.x - clickAnimation.getValue() * 128.0F, clickPosition.y - clickAnimation.getValue() * 128.0F, clickAnimation.getValue() * 256.0F, clickAnimation.getValue() * 256.0F))
				.color(ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 100))
				.setRounding(clickAnimation.getValue() * 128.0F)
				.build());
		}

		renderer.popScissor();
	}
}
