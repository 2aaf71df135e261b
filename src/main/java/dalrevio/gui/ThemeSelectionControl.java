/*
 * One selectable row representing a colour palette. Clicking it makes that palette's class the
 * active theme. Each render compares the active theme's class with the palette's class and eases a
 * highlight toward 1 for the match and 0 otherwise. The row draws a faint frame, a gradient whose
 * right-hand strength follows the highlight, a 64×32 swatch, and the palette name. For two-colour
 * themes, a hex range follows the name.
 */
package dalrevio.gui;

import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.SuisseMediumFont;
import dalrevio.render.Bounds;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.ThemeManager;
import dalrevio.theme.ColorPalette;
import dalrevio.theme.TwoColorTheme;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;

import java.awt.Color;

import org.joml.Vector2f;

public class ThemeSelectionControl extends Control {
	private final ColorPalette palette;

	private AnimatedFloat selectionAnimation;

	public ThemeSelectionControl(ColorPalette palette) {
		this.palette = palette;

		// Fixed 940×60 row; the 30 px vertical midpoint used below is half this height.
		setBounds(new Bounds(0.0F, 0.0F, 940.0F, 60.0F));
	}

	@Override
	public boolean mouseButton(int mouseX, int mouseY, int button, boolean down) {
		Vector2f mousePosition = new Vector2f(mouseX, mouseY);

		if (isMouseOver(mousePosition)) {
			if (down) {
				// Selection is by class, so any palette instance of the same class counts as
				// selected.
				ThemeManager.getInstance().setThemeByClass(palette.getClass());

				return true;
			}
		}

		return false;
	}

	@Override
	public void render(Renderer renderer) {
		super.render(renderer);

		Bounds bounds = getScreenSpaceBounds();

		selectionAnimation = AnimatedFloat.update(selectionAnimation, Animation.builder()
			.setTo((float) (long) ((ThemeManager.getTheme().getClass() == palette.getClass()) ? 1 : 0))
			.setDuration(0.25F)
			.setEase(Ease.SINE_OUT)
			.build());

		renderer.drawRectangle(RectangleState.builder()
			.setBounds(bounds)
			.color(new Color(255, 255, 255, 10))
			.setRounding(16.0F)
			.outlineInside(1.0F)
			.build());

		// The secondary-side alpha runs 15 + v × 85, from 15 when unselected to 100 when fully
		// selected.
		renderer.drawRectangle(RectangleState.builder()
			.setBounds(bounds)
			.colorsHorizontal(ColorUtils.withAlpha(palette.getPrimaryColor(), 5), ColorUtils.withAlpha(palette.getSecondaryColor(), (int) (15.0F + selectionAnimation.getValue() * 85.0F)))
			.setRounding(16.0F)
			.build());

		Color borderColor = new Color(255, 255, 255, 5);

		renderer.drawRectangle(RectangleState.builder()
			.setBounds(bounds)
			.color(borderColor)
			.setRounding(16.0F)
			.build());

		// The swatch sits 16 px in and is vertically centred: 30 − 16 puts its 32 px height on the
		// row's midline.
		renderer.drawRectangle(RectangleState.builder()
			.setBounds(new Bounds(bounds.getX() + 16.0F, bounds.getY() + 30.0F - 16.0F, 64.0F, 32.0F))
			.colorsHorizontal(palette.getPrimaryColor(), palette.getSecondaryColor())
			.setRounding(8.0F)
			.build());

		Font labelFont = FontService.getInstance().getFont(SuisseMediumFont.class);

		float textOffset = 0.0F;

		renderer.drawText(TextState.builder()
			.setFont(labelFont)
			.setText(palette.getName())
			.setSize(14.0F)
			.setColor(Color.white)
			.setPosition(new Vector2f(bounds.getX() + 16.0F + 64.0F + 16.0F + textOffset, bounds.getY() + 30.0F - labelFont.getFontHeight(14.0F) * 0.5F))
			.build());

		// Advances past the name plus a 4 px gap. A name 80 px wide puts the hex text at x + 96 +
		// 84 = x + 180.
		textOffset += FontWidthCache.getWidth(labelFont, palette.getName(), 14.0F) + 4.0F;

		if (palette instanceof TwoColorTheme) {
			renderer.drawText(TextState.builder()
				.setFont(labelFont)
				.setText(String.format("%s to %s", ColorUtils.toHex(palette.getPrimaryColor()), ColorUtils.toHex(palette.getSecondaryColor())))
				.setSize(10.0F)
				.setColor(new Color(255, 255, 255, 122))
				.setPosition(new Vector2f(bounds.getX() + 16.0F + 64.0F + 16.0F + textOffset, bounds.getY() + 30.0F - labelFont.getFontHeight(10.0F) * 0.5F))
				.build());
		}
	}
}
