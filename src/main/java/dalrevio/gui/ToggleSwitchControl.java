/*
 * A small on/off switch whose knob slides between two positions while its colours fade between the
 * theme's primary colour (on) and faint white (off). A single eased value drives the position, the
 * background, the knob colour and a glow texture behind the knob.
 */
package dalrevio.gui;

import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.service.ResourceService;
import dalrevio.service.ThemeManager;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;
import dalrevio.util.TextureUtils;

import java.awt.Color;

import lombok.Setter;

public class ToggleSwitchControl extends Control {
	/**
	 * Loaded once, when the class is initialised, and shared by every switch.
	 */
	private static final int glowTexture = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance().getResourceBytes("glows/glow_circle_category.png"));

	@Setter
	private boolean value;

	private AnimatedFloat toggleAnimation;

	public ToggleSwitchControl(boolean value) {
		super("Switcher");

		this.value = value;

		setBounds(new Bounds(0.0F, 0.0F, 24.0F, 14.0F));
	}

	@Override
	public void render(Renderer renderer) {
		super.render(renderer);

		// Inverted on purpose: 0 means on and 1 means off, so every lerp below starts from the
		// primary colour.
		toggleAnimation = AnimatedFloat.update(toggleAnimation, Animation.builder()
			.setTo(getValue() ? 0.0F : 1.0F)
			.setDuration(0.2F)
			.setEase(Ease.LINEAR)
			.build());

		Color background = ColorUtils.lerpColor(ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 41), new Color(255, 255, 255, 10), toggleAnimation.getValue());
		Color knob = ColorUtils.lerpColor(ThemeManager.getTheme().getPrimaryColor(), new Color(255, 255, 255, 31), toggleAnimation.getValue());

		renderer.drawRectangle(RectangleState.builder()
			.setBounds(getScreenSpaceBounds())
			.setRounding(6.0F)
			.color(background)
			.build());

		// Knob x = 2 + (1 − v) × 10 inside the 24×14 track: 12 px when on and 2 px when off. This
		// leaves 2 px padding around the 10×10 knob.
		Bounds left = new Bounds(getScreenSpaceLocation().x + 2.0F + (1.0F - toggleAnimation.getValue()) * 10.0F, getScreenSpaceLocation().y + 2.0F, 10.0F, 10.0F);

		renderer.drawRectangle(RectangleState.builder()
			.setBounds(new Bounds(left.getX() - 5.0F, left.getY() - 5.0F, 20.0F, 20.0F))
			.setLevel(Level.BACKGROUND_3)
			.setTexture(glowTexture)
			.color(ColorUtils.lerpColor(ThemeManager.getTheme().getPrimaryColor(), new Color(255, 255, 255, 0), toggleAnimation.getValue()))
			.setGammaBoost(1.75F)
			.build());

		renderer.drawRectangle(RectangleState.builder()
			.setBounds(left)
			.setRounding(4.0F)
			.color(knob)
			.build());
	}

	public boolean getValue() {
		return value;
	}
}
