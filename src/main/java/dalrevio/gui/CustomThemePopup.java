package dalrevio.gui;

import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.service.ThemeManager;
import dalrevio.theme.CustomColorPalette;
import dalrevio.util.ColorUtils;

import java.awt.Color;

public class CustomThemePopup extends Container implements ScaleAware {
    private final ColorPickerControl firstColorControl, secondColorControl;

    private final TextButton saveButton;

    public CustomThemePopup() {
        super(new Bounds(0, 0, 230, 106));

        CustomColorPalette customColorPalette = (CustomColorPalette)ThemeManager.getInstance().getTheme(CustomColorPalette.class);

        this.firstColorControl = new ColorPickerControl("Color 1");
        this.firstColorControl.getColorPickerPopup().setColor(customColorPalette.getColor1());

        this.secondColorControl = new ColorPickerControl("Color 2");
        this.secondColorControl.getColorPickerPopup().setColor(customColorPalette.getColor2());

        this.firstColorControl.getMargin().setTop(12);
        this.firstColorControl.getMargin().setLeft(12);

        this.secondColorControl.getMargin().setTop(12);
        this.secondColorControl.getMargin().setLeft(12);

        this.saveButton = new TextButton(new Bounds(0, 0, 206, 30), "Save", () -> {
            customColorPalette.setColor1(firstColorControl.getColor());
            customColorPalette.setColor2(secondColorControl.getColor());

            PopupController.getScopedController().closeAllPopups();
        });

        this.saveButton.setBackgroundLevel(Level.BACKGROUND_POPUP_1);
        this.saveButton.setTextLevel(Level.TEXT_POPUP_1);
        this.saveButton.setMargin(new Margins(12, 0, 0, 12));

        this.addChild(this.firstColorControl);
        this.addChild(this.secondColorControl);
        this.addChild(this.saveButton);
    }

    @Override
    public void acceptScale(float scale) {

    }

    @Override
    public void render(Renderer renderer) {
        Bounds bounds = this.getScreenSpaceBounds();

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(this.getScreenSpaceBounds().expand(4))
                .setLevel(Level.BACKGROUND_POPUP_1)
                .setRounding(12)
                .color(ColorUtils.withAlpha(Color.BLACK, 20))
                .smoothed()
                .build());

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(bounds)
                .setLevel(Level.BACKGROUND_POPUP_1)
                .setRounding(8)
                .color(Color.BLACK)
                .build());

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(bounds)
                .setLevel(Level.BACKGROUND_POPUP_1)
                .setRounding(8)
                .color(new Color(14, 10, 25, 255))
                .build());

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(bounds)
                .setLevel(Level.BACKGROUND_POPUP_1)
                .setRounding(8)
                .colors(ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 20),
                        ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 20),
                        ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 20),
                        ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 61))
                .build());

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(bounds)
                .setLevel(Level.BACKGROUND_POPUP_1)
                .setRounding(8)
                .colors(ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 31),
                        ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 31),
                        ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 31),
                        ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 152))
                .outlineInside(1.5f)
                .build());

        super.render(renderer);
    }
}
