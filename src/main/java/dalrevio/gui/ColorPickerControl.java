/*
 * A fixed 206 by 14 row with a label on the left and a colour swatch on the right. Pressing it
 * opens its own ColorPickerPopup through the popup controller that the enclosing screen has put in
 * scope. The selected colour is stored in the popup, and both getColor and the swatch read it from
 * there.
 */
package dalrevio.gui;

import dalrevio.font.FontService;
import dalrevio.font.SuisseMediumFont;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.ThemeManager;
import dalrevio.util.ColorUtils;

import java.awt.Color;

import lombok.Getter;

import org.joml.Vector2f;

public class ColorPickerControl extends Control {

    private final String label;
    /**
     * Kept for the control's lifetime, so the chosen colour persists between openings of the
     * popup.
     */
    @Getter private final ColorPickerPopup colorPickerPopup = new ColorPickerPopup();

    public ColorPickerControl(String label) {
        this.label = label;
        // The width 206 and height 14 must agree with the swatch placement in render.
        this.setBounds(new Bounds(0, 0, 206, 14));
    }

    public Color getColor() {
        return colorPickerPopup.getColor();
    }

    @Override
    public boolean mouseButton(int mouseX, int mouseY, int button, boolean pressed) {
        if (isMouseOver(new Vector2f(mouseX, mouseY)) && pressed) {
            // Any other open colour picker is closed first, so at most one picker from this type
            // is shown at a time. This relies on being called inside a push/pop scope, as
            // ClientScreen's mouse dispatch provides.
            PopupController.getScopedController().closePopupsOfType(ColorPickerPopup.class);
            PopupController.getScopedController().openPopup(this.colorPickerPopup, false);
            return true;
        }
        // Releases and clicks outside the row are not consumed, so siblings can still handle them.
        return false;
    }

    @Override
    public void render(Renderer renderer) {
        super.render(renderer);
        renderer.drawText(TextState.builder()
                .setLevel(Level.TEXT_POPUP_1)
                .setFont(FontService.getInstance().getFont(SuisseMediumFont.class))
                .setColor(Color.white)
                .setPosition(getScreenSpaceLocation().add(0, 2))
                .setText(this.label)
                .setSize(12)
                .build());
        // Color swatch at the right edge of the control
        final var bounds = new Bounds(getScreenSpaceLocation().x + 206 - 14, getScreenSpaceLocation().y, 14, 14);
        // The swatch has three layers: a faint primary-colour fill at alpha 31, a 1.5-wide inner
        // outline at alpha 20, and the selected colour.
        renderer.drawRectangle(RectangleState.builder()
                .setLevel(Level.BACKGROUND_POPUP_1)
                .color(ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 31))
                .setBounds(bounds)
                .setRounding(6)
                .build());
        renderer.drawRectangle(RectangleState.builder()
                .setLevel(Level.BACKGROUND_POPUP_1)
                .color(ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 20))
                .setBounds(bounds)
                .setRounding(6)
                .outlineInside(1.5f)
                .build());
        // expand(-4) insets the colour fill by 4 so the themed frame stays visible around it.
        renderer.drawRectangle(RectangleState.builder()
                .setLevel(Level.BACKGROUND_POPUP_1)
                .color(getColor())
                .setBounds(bounds.expand(-4))
                .setRounding(2)
                .build());
    }
}
