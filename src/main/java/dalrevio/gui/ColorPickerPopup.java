/*
 * A popup colour picker that stores the current colour as hue in degrees (0 to 360) plus
 * saturation and value (0 to 1). The user edits it by dragging in a saturation/value square,
 * dragging along a hue strip, or typing a hex string. mouseButton picks a drag target, and render,
 * called each frame, reads the mouse while a target is set, rewrites the HSV fields and notifies
 * onColorChanged; mouseReleaseListener clears the target. Typed text is reparsed after every edit,
 * and while not editing render rewrites content from the colour. The hit areas in mouseButton
 * repeat the drawing offsets in render, so a layout change must be made in both.
 */
package dalrevio.gui;

import dalrevio.EventListener;
import dalrevio.event.MouseButtonEvent;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.SuisseMediumFont;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.EventBus;
import dalrevio.service.ResourceService;
import dalrevio.service.ThemeManager;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;
import dalrevio.util.TextureUtils;

import java.awt.Color;
import java.util.function.Consumer;

import lombok.Getter;
import lombok.Setter;

import org.joml.Vector2f;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

public class ColorPickerPopup extends Container implements ScaleAware {

    /**
     * Loaded once, at class initialization, and shared by every instance as the image drawn in the
     * hue strip.
     */
    private final static int hueTexture = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance().getResourceBytes("color_picker.png"));

    /**
     * Hue is in degrees, since the HUE drag maps the strip width onto 0 to 360; saturation and
     * value stay within 0 to 1.
     */
    private float hue = 0f;
    private float saturation = 1f;
    private float value = 1f;

    /**
     * Null means no drag; otherwise each render frame follows the mouse within this region.
     */
    private ColorPickerDragTarget dragTarget = null;

    @Getter
    @Setter
    private Consumer<Color> onColorChanged = null;

    @Getter
    private String content = "";
    private boolean editing = false;

    private AnimatedFloat caretAnimation;

    /**
     * 230 by 218 fits the layout: a 12 px margin, a 206x128 square at (12,12), the hue strip at y
     * 152 with height 8, and the preview and text field at y 172 with height 36.
     */
    public ColorPickerPopup() {
        super(new Bounds(0, 0, 230, 218));
        EventBus.getInstance().register(this);
    }

    /**
     * The colour is set without firing onColorChanged.
     */
    public ColorPickerPopup(Color color) {
        this();
        setColor(color);
    }

    @Override
    public boolean keyPressed(int i, int j, int k) {
        if (!this.editing)
            return false;

        if (i == GLFW.GLFW_KEY_ENTER || i == GLFW.GLFW_KEY_ESCAPE) {

            editing = false;
            updateHsvFromContent();
            return true;
        } else if (i == GLFW.GLFW_KEY_BACKSPACE) {
            // The empty check avoids substring(0, -1), which would throw.
            content = content.isEmpty() ? "" : content.substring(0, content.length() - 1);
            //ensure validity
            updateHsvFromContent();
            return true;
        }
        return super.keyPressed(i, j, k);
    }

    private void updateHsvFromContent() {
        // A null result leaves HSV and the callback untouched, so text that does not parse while
        // typing keeps the last valid colour.
        Color hex = ColorUtils.fromHex(content);
        if (hex != null) {
            Vector3f hsv = ColorUtils.toHsv(hex);
            hue = hsv.x;
            saturation = hsv.y;
            value = hsv.z;
            if (onColorChanged != null)
                onColorChanged.accept(getColor());
        }
    }

    // stops dragging once the mouse button is released
    private final EventListener<MouseButtonEvent> mouseReleaseListener = event -> {
        // Action 0 is GLFW's release code.
        if (event.getAction() == 0) {
            dragTarget = null;
        }
    };

    @Override
    public boolean charTyped(char c) {
        if (editing) {
            content += c;
            updateHsvFromContent();
        }

        return super.charTyped(c);
    }

    @Override
    public boolean mouseButton(int i, int j, int k, boolean boolean1) {


        // Screen-space y offset 12 + 128 + 12 = 152 places the strip below the square, matching
        // render.
        Bounds hueBounds = new Bounds(this.getScreenSpaceBounds().getX() + 12, this.getScreenSpaceBounds().getY() + 12 + 128 + 12, 206, 8);

        if (isInside(new Vector2f(i, j), hueBounds) && boolean1) {
            dragTarget = ColorPickerDragTarget.HUE;
            return true;
        }
        Bounds satValBounds = new Bounds(this.getScreenSpaceBounds().getX() + 12, this.getScreenSpaceBounds().getY() + 12, 206, 128);

        if (isInside(new Vector2f(i, j), satValBounds) && boolean1) {
            dragTarget = ColorPickerDragTarget.SAT_VAL;
            return true;
        }


        // Offset x 12 + 36 + 8 = 56 puts the field right of the 36 px preview swatch.
        Bounds textFieldBounds = new Bounds(this.getScreenSpaceBounds().getX() + 12 + 36 + 8, this.getScreenSpaceBounds().getY() + 12 + 128 + 12 + 12 + 8, 160, 36);
        if (isInside(new Vector2f(i, j), textFieldBounds) && boolean1) {
            editing = true;
            return true;
        }
        if (boolean1) editing = false;


        return this.isMouseOver(new Vector2f(i, j));
    }

    public Color getColor() {
        // Rebuilt from the three HSV fields on each call, so it always reflects the latest drag or
        // parse.
        return ColorUtils.fromHsv(hue, saturation, value);
    }

    public void setColor(Color color) {
        // Only the fields change; the text catches up on the next render while not editing.
        Vector3f hsv = ColorUtils.toHsv(color);
        this.hue = hsv.x;
        this.saturation = hsv.y;
        this.value = hsv.z;
    }

    @Override
    public void acceptScale(float scale) {
    }


    enum ColorPickerDragTarget {
        SAT_VAL, HUE
    }

    @Override
    public void render(Renderer renderer) {
        super.render(renderer);

        if (dragTarget != null) {
            // The drag uses the mouse position in screen space, which is then made relative to the
            // region being dragged.
            Vector2f mouse = new Vector2f(getMousePosition(renderer));


            switch (dragTarget) {
                case SAT_VAL -> {
                    Bounds satValBounds = new Bounds(getScreenSpaceBounds().getX() + 12, getScreenSpaceBounds().getY() + 12, 206, 128);
                    mouse.x -= satValBounds.getX();
                    mouse.y -= satValBounds.getY();
                    // Clamping keeps saturation and value within 0 to 1 when dragged outside the
                    // square. Example: offsets (103, 32) give saturation 103/206 = 0.5 and value 1
                    // - 32/128 = 0.75.
                    mouse.x = Math.clamp(mouse.x, 0, satValBounds.getWidth());
                    mouse.y = Math.clamp(mouse.y, 0, satValBounds.getHeight());

                    saturation = mouse.x / satValBounds.getWidth();
                    value = 1f - (mouse.y / satValBounds.getHeight());
                }
                case HUE -> {
                    Bounds hueBounds = new Bounds(getScreenSpaceBounds().getX() + 12, getScreenSpaceBounds().getY() + 12 + 128 + 12, 206, 8);
                    mouse.x -= hueBounds.getX();
                    mouse.y -= hueBounds.getY();
                    // Example: a mouse 51.5 px into the strip gives 51.5 / 206 * 360 = 90 degrees.
                    hue = Math.clamp(mouse.x, 0, hueBounds.getWidth()) / hueBounds.getWidth() * 360;

                }
            }
            // Fires every frame while a drag is active, even if the mouse has not moved.
            if (onColorChanged != null)
                onColorChanged.accept(getColor());

        }


        Bounds bounds = getScreenSpaceBounds();

        // The layers are a faint inset shadow, an opaque base, a dark fill, a theme-tinted
        // gradient and a 1.5 px theme border, drawn in that order.
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(getScreenSpaceBounds().expand(-4))
                .setLevel(Level.BACKGROUND_POPUP_1)
                .setRounding(12)
                .color(ColorUtils.withAlpha(Color.black, 20))
                .smoothed()
                .build());

        renderer.drawRectangle(RectangleState.builder()
                .setBounds(bounds)
                .setLevel(Level.BACKGROUND_POPUP_1)
                .setRounding(8)
                .color(Color.black)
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
                .colors(
                        ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 20),
                        ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 61),
                        ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 20),
                        ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 20))
                .build());
        //border
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(bounds)
                .setLevel(Level.BACKGROUND_POPUP_1)
                .setRounding(8)
                .colors(
                        ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 31),
                        ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 152),
                        ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 31),
                        ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 31)
                )
                .outlineInside(1.5f)
                .build());


        //saturation field
        renderer.drawRectangle(RectangleState.builder()
                .setLevel(Level.BACKGROUND_POPUP_1)
                .setBounds(new Bounds(bounds.getX() + 12, bounds.getY() + 12, 206, 128))
                .setRounding(8)
                .colors(
                        ColorUtils.fromHsvNormalized(hue, 0, 1),
                        ColorUtils.fromHsvNormalized(hue, 1, 1),
                        ColorUtils.fromHsvNormalized(hue, 0, 0),
                        ColorUtils.fromHsvNormalized(hue, 1, 0)
                ).build());

        // Dot
        Vector2f dotPos = new Vector2f(bounds.getX() + 12 + saturation * 206, bounds.getY() + 12 + (1 - value) * 128);
        // The dot inverts the drag mapping: saturation 0.5 and value 0.75 put it 103 px right and
        // 32 px down from the square's corner. The square's corner colours use the same axes, with
        // saturation rising to the right and value falling downward. The hue marker below places
        // the same 206 px width at hue / 360.
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(dotPos.x - 4, dotPos.y - 4, 8, 8))
                .setRounding(4)
                .outline(1)
                .setLevel(Level.BACKGROUND_POPUP_1)
                .build());

        //hueField
        renderer.drawRectangle(RectangleState.builder()
                .setLevel(Level.BACKGROUND_POPUP_2)
                .setBounds(new Bounds(bounds.getX() + 12, bounds.getY() + 12 + 128 + 12, 206, 8))
                .setTexture(hueTexture)
                .color(Color.white)
                .setRounding(2)
                .build());

        //hue line
        renderer.drawRectangle(RectangleState.builder()
                .setLevel(Level.BACKGROUND_POPUP_2)
                .color(Color.white)
                .setRounding(2)
                .outline(2)
                .setBounds(new Bounds(bounds.getX() + 12 + (hue / 360) * 206 - 3, bounds.getY() + 12 + 128 + 12 - 2, 6, 12))
                .build());

        //render color preview
        renderer.drawRectangle(RectangleState.builder()
                .setLevel(Level.BACKGROUND_POPUP_1)
                .color(getColor())
                .setBounds(new Bounds(bounds.getX() + 12, bounds.getY() + 12 + 128 + 12 + 12 + 8, 36, 36))
                .setRounding(4)
                .build()
        );

        // Theme colour at alpha 10 fills the text field, and alpha 15 outlines it 2 px inside.
        Color fillTextColor = ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 10);

        Bounds textFieldBounds = new Bounds(bounds.getX() + 12 + 36 + 8, bounds.getY() + 12 + 128 + 12 + 12 + 8, 160, 36);

        renderer.drawRectangle(RectangleState.builder()
                .setLevel(Level.BACKGROUND_POPUP_1)
                .setBounds(textFieldBounds)
                .color(fillTextColor)
                .setRounding(4)
                .build());

        Color textColor = ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 15);

        renderer.drawRectangle(RectangleState.builder()
                .setLevel(Level.BACKGROUND_POPUP_1)
                .setBounds(textFieldBounds)
                .color(textColor)
                .setRounding(4)
                .outlineInside(2)
                .build());


        // The caret target is the width of content at size 12, eased over 0.15 s, so the caret
        // slides as characters are added or removed.
        this.caretAnimation = AnimatedFloat.update(caretAnimation, Animation.builder()
                .setTo(FontWidthCache.getWidth(FontService.getInstance().getFont(SuisseMediumFont.class), content, 12))
                .setEase(Ease.SINE_OUT)
                .setDuration(0.15f)
                .build());

        // Text is clipped to the popup bounds, not the field, so long input is cut off at the
        // popup edge.
        renderer.pushScissor(this.getScreenSpaceBounds());

        // 18 is half the 36 px field height, so subtracting half the font height centres the text
        // vertically.
        renderer.drawText(TextState.builder()
                .setPosition(new Vector2f(textFieldBounds.getX() + 10, textFieldBounds.getY() + 18 - FontService.getInstance().getFont(SuisseMediumFont.class).getFontHeight(12) / 2f))
                .setColor(Color.white)
                .setLevel(Level.TEXT_POPUP_1)
                .setText(content)
                .setSize(12)
                .setFont(FontService.getInstance().getFont(SuisseMediumFont.class))
                .build());
        renderer.popScissor();

        // The caret is drawn only while editing. Otherwise content follows the colour, so drags
        // and setColor show up in the field.
        if (editing) {

            renderer.drawRectangle(RectangleState.builder()
                    .setBounds(new Bounds(textFieldBounds.getX() + 10 + this.caretAnimation.getValue(), textFieldBounds.getY() + 18 - FontService.getInstance().getFont(SuisseMediumFont.class).getFontHeight(12) / 2f, 1, 12))
                    .setLevel(Level.BACKGROUND_POPUP_1)
                    .color(Color.white)
                    .build()
            );


        } else
            content = ColorUtils.toHex(getColor());
    }
}
