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
import dalrevio.theme.CustomColorPalette;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;

import java.awt.Color;

import org.joml.Vector2f;

public class CustomThemeSelectionControl extends Control {
    private AnimatedFloat selectionAnimation;

    public CustomThemeSelectionControl() {
        this.setBounds(new Bounds(0, 0, 940, 60));
    }

    @Override
    public boolean mouseButton(int mouseX, int mouseY, int button, boolean pressed) {
        if (this.isMouseOver(new Vector2f(mouseX, mouseY)) && pressed) {
            // right click edits the custom colors, any other button selects the theme
            if (button == 1) {
                PopupController.getScopedController().openPopup(new CustomThemePopup(), true);

                return true;
            }

            ThemeManager.getInstance().setThemeByClass(CustomColorPalette.class);
            return true;
        }

        return false;
    }

    @Override
    public void render(Renderer renderer) {
        super.render(renderer);

        CustomColorPalette palette = (CustomColorPalette) ThemeManager.getInstance().getTheme(CustomColorPalette.class);

        Bounds bounds = this.getScreenSpaceBounds();

        this.selectionAnimation = AnimatedFloat.update(this.selectionAnimation, Animation.builder()
                .setTo(ThemeManager.getTheme().getClass() == palette.getClass() ? 1 : 0)
                .setDuration(0.25f)
                .setEase(Ease.SINE_OUT)
                .build());

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(bounds)
                .color(new Color(255, 255, 255, 10))
                .setRounding(16)
                .outlineInside(1f)
                .build());

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(bounds)
                .colorsHorizontal(ColorUtils.withAlpha(palette.getPrimaryColor(), 5), ColorUtils.withAlpha(palette.getSecondaryColor(),
                        (int) (15 + selectionAnimation.getValue() * 85)))
                .setRounding(16)
                .build());

        Color color = new Color(255, 255, 255, 5);

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(bounds)
                .color(color)
                .setRounding(16)
                .build());

        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);

        float offsetX = 0;

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(bounds.getX() + 16, bounds.getY() + 30 - 16, 64, 32))
                .colorsHorizontal(palette.getPrimaryColor(), palette.getSecondaryColor())
                .setRounding(8)
                .build());

        renderer.drawText(TextState.builder()
                .setFont(font)
                .setText("Custom")
                .setSize(14)
                .setColor(Color.white)
                .setPosition(new Vector2f(bounds.getX() + 16 + 64 + 16 + offsetX, bounds.getY() + 30 - (font.getFontHeight(14) * 0.5f)))
                .build());

        offsetX += FontWidthCache.getWidth(font, "Custom", 14) + 4;

        renderer.drawText(TextState.builder()
                .setFont(font)
                .setText(String.format("%s to %s", ColorUtils.toHex(palette.getPrimaryColor()),
                        ColorUtils.toHex(palette.getSecondaryColor())))
                .setSize(10)
                .setColor(new Color(255, 255, 255, 122))
                .setPosition(new Vector2f(bounds.getX() + 16 + 64 + 16 + offsetX, bounds.getY() + 30 - (font.getFontHeight(10) * 0.5f)))
                .build());
    }
}
