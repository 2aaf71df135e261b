package dalrevio.gui;
import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.SuisseMediumFont;
import dalrevio.hud.WidgetState;
import dalrevio.input.Keybind;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.ThemeManager;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ClipboardUtils;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;
import com.mojang.blaze3d.platform.InputConstants;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import org.joml.Vector2f;
import org.lwjgl.glfw.GLFW;

public class ImmediateGui {

    private static GuiContext context;
    private static Renderer renderer;

    private static final Color unresolvedField0011;
    private static final Color unresolvedField0012;

    private static final int unresolvedField0029;
    private static final KeybindCaptureController unresolvedField0031;

    /**
     * Color picker row with a popup editor.
     */
    public static Color unresolvedMethod0045(String label, Color color, float width, boolean open) {
        // Without a renderer or context nothing is drawn and the input color comes back unchanged.
        if (renderer == null || context == null) return color;

        String id = unresolvedMethod0006(label);
        WidgetState state = context.getOrCreateState(id);
        // The picker state is created once from the first color passed. Later calls ignore the
        // color argument for state and return cpState's color, so the caller must keep the
        // returned value.
        if (state.getCustomData() == null) {
            state.setCustomData(new ColorPickerState(color));
        }

        ColorPickerState cpState = (ColorPickerState) state.getCustomData();
        cpState.syncHex();

        Bounds b = getNextBounds(width, 14);
        boolean isHovered = unresolvedMethod0050(b, context.getMousePos()) && unresolvedMethod0017();
        // A press counts on the click frame, or while the button stays held and the widget was
        // hovered the previous frame.
        boolean isPressed = (isHovered && context.isMousePressed(0)) || (isHovered && context.isMouseHeld(0) && state.isHovered());

        // The popup is only opened from the closed state; pressing while open does nothing here.
        if (isPressed && !open) unresolvedMethod0051("color_picker_" + label);

        Font suisseMedium = FontService.getInstance().getFont(SuisseMediumFont.class);
        renderer.drawText(TextState.create()
                .setText(label)
                .setPosition(new Vector2f(b.getX(), b.getY()))
                .setFont(suisseMedium)
                .setFontSize(12)
                .setColor(unresolvedMethod0001(unresolvedField0011))
                .setZLevel(getZLevel(Level.TEXT_1))
                .build());

        String hex = cpState.hex.startsWith("#") ? cpState.hex.substring(1) : cpState.hex;
        hex = hex.toUpperCase();

        // Vertically centers 12 px text inside the 14 px row.
        float secondTextY = b.getY() + b.getHeight() / 2f - suisseMedium.getFontHeight(12f) / 2f;

        float hashWidth = FontWidthCache.getSingleCharWidth(suisseMedium, '#', 12);
        float hexWidth = FontWidthCache.getWidth(suisseMedium, cpState.hex.substring(1).toUpperCase(), 12);
        float predefinedMargin = 8;
        float dotWidth = 4;
        float boxSize = 12;

        // Oblicz pozycję tak, aby elementy były wyrównane do prawej
        float totalElementsWidth = hashWidth + hexWidth + predefinedMargin + dotWidth + predefinedMargin + boxSize;
        float x = b.getX() + b.getWidth() - totalElementsWidth;

        // Rysuj # z kolorem rgba(102, 102, 105, 1)
        float xOffset = x;
        renderer.drawText(TextState.create()
                .setText("#")
                .setColor(unresolvedMethod0001(new Color(102, 102, 105, 255)))
                .setFontSize(12)
                .setPosition(new Vector2f(xOffset, secondTextY))
                .setFont(suisseMedium)
                .setZLevel(getZLevel(Level.TEXT_1))
                .build());

        xOffset += hashWidth;

        // Rysuj hex z kolorem rgba(172, 172, 175, 1)
        renderer.drawText(TextState.create()
                .setText(cpState.hex.substring(1).toUpperCase())
                .setColor(unresolvedMethod0001(new Color(172, 172, 175, 255)))
                .setFontSize(12)
                .setPosition(new Vector2f(xOffset, secondTextY))
                .setFont(suisseMedium)
                .setZLevel(getZLevel(Level.TEXT_1))
                .build());

        xOffset += hexWidth + predefinedMargin;

        // Rysuj kropkę (round) z fill rgba(102, 102, 105, 1)
        renderer.drawRectangle(RectangleState.create()
                .setBounds(new Bounds(xOffset, b.getY() + b.getHeight() / 2f - 2, dotWidth, dotWidth))
                .setRadius(dotWidth / 2)
                .setColor(unresolvedMethod0001(new Color(102, 102, 105, 255)))
                .setZLevel(getZLevel(Level.BACKGROUND_1))
                .build());

        xOffset += dotWidth + predefinedMargin;

        // Rysuj pole koloru
        renderer.drawRectangle(RectangleState.create()
                .setBounds(new Bounds(xOffset + 0, b.getY() + b.getHeight() / 2f - 6, boxSize, boxSize).inflate(-1.5f))
                .setRadius(boxSize / 2 - 1.5f)
                .setColor(unresolvedMethod0001(color))
                .setZLevel(getZLevel(Level.BACKGROUND_1))
                .build());

        renderer.drawRectangle(RectangleState.create()
                .setBounds(new Bounds(xOffset, b.getY() + b.getHeight() / 2f - 6, boxSize, boxSize))
                .setRadius(boxSize / 2)
                .setStrokeWidth(1)
                .setColor(unresolvedMethod0001(Color.white))
                .setZLevel(getZLevel(Level.BACKGROUND_1))
                .build());


        if (unresolvedMethod0057("color_picker_" + label, 260, 200, 12)) {
            unresolvedMethod0004("nigg");
            unresolvedMethod0036("Select Color", 10, new Color(172, 172, 175, 255));
            Vector2f cursor = new Vector2f(getContext().getCursorX(), getContext().getCursorY());
            boolean mainBar = unresolvedMethod0050(new Bounds(cursor.x, cursor.y, 236, 96).offset(0, 4), context.getMousePos());
            boolean mouseMainBar = mainBar && context.isMousePressed(0);

            // Once a press starts on the panel, dragging continues as long as this id stays
            // active, even when the mouse leaves the panel. The clamps keep the values in range.
            if (mouseMainBar) context.setActiveWidget(id + "_pierwsze");
            if (Objects.equals(context.getActiveWidget(), id + "_pierwsze")) {

                float localX = context.getMousePos().x;
                float localY = context.getMousePos().y;

                // Saturation grows left to right. Brightness is inverted so the top edge is 1. A
                // mouse 59 px into the 236 px panel gives saturation 0.25.
                cpState.saturation = Math.clamp((localX - cursor.x) / 236f, 0, 1);
                cpState.brightness = 1 - Math.clamp((localY - cursor.y) / 96f, 0, 1);

                cpState.syncHex();
            }

            renderer.drawRectangle(RectangleState.create()
                    .setZLevel(Level.BACKGROUND_POPUP_2)
                    .setBounds(new Bounds(cursor.x, cursor.y, 236, 96))
                    .setRadius(8f)
                    .setGradient(
                            ColorUtils.fromHsvNormalized(cpState.hue, 1.0f, 0.0f),
                            ColorUtils.fromHsvNormalized(cpState.hue, 0.0f, 0.0f),
                            ColorUtils.fromHsvNormalized(cpState.hue, 0.0f, 1.0f),
                            ColorUtils.fromHsvNormalized(cpState.hue, 1.0f, 1.0f)
                    )
                    .build()
            );

            // The marker travels 236 - 8 by 96 - 8 so the 8 px dot never leaves the panel.
            // Saturation 1 puts it at x = 228.
            Vector2f markerPos = new Vector2f(cpState.saturation * (236 - 8), (1 - cpState.brightness) * (96 - 8));
            renderer.drawRectangle(RectangleState.create()
                    .setZLevel(Level.BACKGROUND_POPUP_2)
                    .setBounds(new Bounds(cursor.x + markerPos.x, cursor.y + markerPos.y, 8, 8))
                    .setBlur(3)
                    .setRadius(8 / 2f)
                    .setColor(ThemeManager.getTheme().getPrimaryColor())
                    .build());

            renderer.drawRectangle(RectangleState.create()
                    .setZLevel(Level.BACKGROUND_POPUP_2)
                    .setBounds(new Bounds(cursor.x + markerPos.x, cursor.y + markerPos.y, 8, 8))
                    .setRadius(8 / 2f)
                    .setColor(Color.white)
                    .build());

            // Skip past the 96 px panel plus a 12 px gap to place the hue bar.
            cursor.y += 96 + 12;

            boolean hueBar = unresolvedMethod0050(new Bounds(cursor.x, cursor.y, 236, 8f), context.getMousePos());
            boolean mouseHueBar = hueBar && context.isMousePressed(0);

            if (mouseHueBar) context.setActiveWidget(id + "_drugie");
            if (Objects.equals(context.getActiveWidget(), id + "_drugie")) {

                float localX = context.getMousePos().x;
                // Hue runs 0 to 360 across 236 px. A mouse 118 px in gives 180.
                cpState.hue = Math.clamp((localX - cursor.x) / (236) * 360f, 0, 360f);

                cpState.syncHex();
            }

            renderer.drawRectangle(RectangleState.create()
                    .setZLevel(Level.BACKGROUND_POPUP_2)
                    .setBounds(new Bounds(cursor.x, cursor.y, 236, 8f))
                    .setRadius(4)
                    .setColorArgb(unresolvedField0029)
                    .build()
            );

            // Same inset idea as the panel marker: hue 180 places the marker at 180 / 360 * 228 =
            // 114.
            float markerX = cpState.hue / 360 * (236 - 8);
            renderer.drawRectangle(RectangleState.create()
                    .setZLevel(Level.BACKGROUND_POPUP_2)
                    .setBounds(new Bounds(cursor.x + markerX, cursor.y, 8f, 8f))
                    .setRadius(3)
                    .setColor(Color.white)
                    .build()
            );

            cursor.y += 20;

            getContext().setCursorY(cursor.y);
            getContext().setSpacing(8f);
            // The nested rows below move the cursor X, so it is saved here and restored after
            // them.
            float oldX = getContext().getCursorX();
            {
                unresolvedMethod0011();
                cpState.hex = unresolvedMethod0047("Color Hex", cpState.hex, 168);
                getContext().setSpacing(4f);
                {
                    unresolvedMethod0011();
                    if (unresolvedMethod0031('j', 28, 14)) {
                        ClipboardUtils.setClipboardText(cpState.hex);
                    }
                }
                {
                    unresolvedMethod0011();
                    if (unresolvedMethod0031('y', 28, 14)) {
                        // Pasted text replaces the hex string and is then applied to the color
                        // values.
                        cpState.hex = ClipboardUtils.getClipboardText();
                        cpState.applyHex();
                    }
                }
                unresolvedMethod0012();
            }

            getContext().setCursorX(oldX);
            getContext().setSpacing(5f);
            unresolvedMethod0005();

            unresolvedMethod0058();
        }

        return cpState.getColor();
    }

    public static void unresolvedMethod0046(String label, Keybind keybind, float width) {
        if (renderer == null || context == null) return;

        String id = unresolvedMethod0006(label);
        WidgetState state = context.getOrCreateState(id);

        if (state.getCustomData() == null) {
            state.setCustomData(new KeybindWidgetData(keybind));
        }

        // Registered on every call, so the capture controller stays hooked while this widget is
        // drawn.
        unresolvedField0031.register();
        KeybindWidgetData data = (KeybindWidgetData) state.getCustomData();
        // Focus means this widget's data is the controller's current editor; only one keybind
        // listens at a time.
        boolean hasFocus = data == unresolvedField0031.activeEditor;
        String str = keybind.getLocation().getHandler().getStringValue(keybind);

        // Update animation
        data.labelAnimation = AnimatedFloat.animate(data.labelAnimation, Animation.builder()
                .setTarget(!hasFocus && !str.isEmpty() ? 1.f : 0.f)
                .setDuration(0.25f).setEase(Ease.SINE_OUT)
                .build());

        Bounds b = getNextBounds(width, 17);
        boolean isHovered = unresolvedMethod0050(b, context.getMousePos());
        // Active state follows capture focus, not the mouse button.
        boolean isPressed = hasFocus;

        state.setHovered(isHovered);
        state.setActive(isPressed);

        if (isHovered) context.setHotWidget(id);
        if (isPressed) context.setActiveWidget(id);

        boolean wasClicked = isHovered && context.isMousePressed(0);

        // A click takes focus in the same frame, so "..." is drawn immediately instead of one
        // frame later.
        if (wasClicked) {
            unresolvedField0031.activeEditor = data;
            hasFocus = true;
        }

        Font suisseMedium = FontService.getInstance().getFont(SuisseMediumFont.class);

        // 8.5 is half of the 17 px row height, which centers the label vertically.
        renderer.drawText(TextState.create()
                .setText(label)
                .setPosition(new Vector2f(b.getX(), b.getY() + 8.5f - suisseMedium.getFontHeight(12) / 2f))
                .setFont(suisseMedium)
                .setFontSize(12)
                .setColor(unresolvedMethod0001(unresolvedField0011))
                .setZLevel(getZLevel(Level.TEXT_1))
                .build());

        final float textPadding = 4;

        if (str.isEmpty() || hasFocus) {
            // Listening or empty: text only, no pill

            String text = hasFocus ? "..." : "n/a";

            float targetWidth = FontWidthCache.getWidth(suisseMedium, text, 12);
            data.xAnimation = AnimatedFloat.animate(data.xAnimation, Animation.builder()
                    .setTarget(targetWidth).setDuration(0.25f).setEase(Ease.SINE_OUT)
                    .build());

            // Right-aligned by the animated width, so the text slides when its width changes.
            float currentX = b.getX() + b.getWidth() - data.xAnimation.getValue();

            Color keybindTextColor = new Color(172, 172, 175, 255);

            renderer.drawText(TextState.create()
                    .setText(text)
                    .setPosition(new Vector2f(currentX, b.getY() + 8.5f - suisseMedium.getFontHeight(12) / 2f))
                    .setFont(suisseMedium)
                    .setFontSize(12)
                    .setColor(unresolvedMethod0001(ColorUtils.lerpAlpha(keybindTextColor, 0f, data.labelAnimation.getValue())))
                    .setZLevel(getZLevel(Level.TEXT_1))
                    .build());

        } else {
            float textWidth = FontWidthCache.getWidth(suisseMedium, str, 12);
            // The pill width is the text width plus 4 px padding plus 4 px. The text is then
            // placed 4.75 px in.
            float pillWidth = textWidth + textPadding + 4;

            data.xAnimation = AnimatedFloat.animate(data.xAnimation, Animation.builder()
                    .setTarget(pillWidth).setDuration(0.25f).setEase(Ease.SINE_OUT)
                    .build());

            float currentX = b.getX() + b.getWidth() - data.xAnimation.getValue();
            renderer.drawRectangle(RectangleState.create()
                    .setBounds(new Bounds(currentX, b.getY(), pillWidth, 17))
                    .setColor(unresolvedMethod0001(ColorUtils.lerpAlpha(ThemeManager.getTheme().getPrimaryColor(), 0f, 1f - data.labelAnimation.getValue())))
                    .setRadius(4f)
                    .setZLevel(getZLevel(Level.BACKGROUND_1))
                    .build());

            renderer.drawText(TextState.create()
                    .setText(str)
                    .setPosition(new Vector2f(currentX + 4.75f, b.getY() + 8.5f - suisseMedium.getFontHeight(12) / 2f))
                    .setFont(suisseMedium)
                    .setFontSize(12)
                    .setColor(unresolvedMethod0001(ColorUtils.lerpAlpha(Color.WHITE, 0f, 1f - data.labelAnimation.getValue())))
                    .setZLevel(getZLevel(Level.TEXT_1))
                    .build());
        }
    }

    public static String unresolvedMethod0047(String label, String initial, float width) {
        if (renderer == null || context == null) return initial;
        String id = unresolvedMethod0006(label);
        WidgetState state = context.getOrCreateState(id);

        if (state.getCustomData() == null) {
            state.setCustomData(new StringBuilder(initial));
            state.setCursorPosition(initial.length());
        }

        StringBuilder textBuilder = (StringBuilder) state.getCustomData();
        // The cursor is forced to the end of the text on each call, so typing appends and
        // backspace removes the last character.
        state.setCursorPosition(textBuilder.length());

        // If the caller passes a different string than the stored buffer, the buffer is reset to
        // it. The caller must therefore feed back the returned text on every call, or edits are
        // lost.
        if (!textBuilder.toString().equals(initial)) {
            state.setCustomData(new StringBuilder(initial));
            state.setCursorPosition(0);
            textBuilder = (StringBuilder) state.getCustomData();
        }

        float inputHeight = context.getInputHeight();
        Bounds bounds = getNextBounds(width, inputHeight);
        boolean isHovered = unresolvedMethod0050(bounds, context.getMousePos());
        boolean isMousePressed = isHovered && context.isMousePressed(0);

        // A click outside the field drops focus before a click inside can take it. A null focus is
        // treated as no focus.
        if (context.isMousePressed(0) && !unresolvedMethod0050(bounds, context.getMousePos()) && (context.getFocusedWidget() == null ? "" : context.getFocusedWidget()).equals(id)) {
            context.setFocusedWidget("");
        }

        if (isMousePressed) {
            context.setFocusedWidget(id);
        }

        boolean isFocused = id.equals(context.getFocusedWidget());

        // While left Ctrl is held, only Ctrl+V is handled; typed characters and backspace are
        // ignored. The pasted text is inserted at the cursor.
        if (InputConstants.isKeyDown(Minecraft.getInstance().getWindow(), GLFW.GLFW_KEY_LEFT_CONTROL)) {
            if (isFocused && context.getPressedKey() == GLFW.GLFW_KEY_V) {
                String clipboard = ClipboardUtils.getClipboardText();
                textBuilder.insert(state.getCursorPosition(), clipboard);
                state.setCursorPosition(state.getCursorPosition() + clipboard.length());
            }
        } else {
            if (isFocused && context.hasTypedChar()) {
                char typedChar = context.getTypedChar();
                // Only printable ASCII from 32 to 126 is accepted. Control and non-ASCII
                // characters are dropped.
                if (typedChar >= 32 && typedChar < 127) {
                    textBuilder.insert(state.getCursorPosition(), typedChar);
                    state.setCursorPosition(state.getCursorPosition() + 1);
                }
            }
            if (isFocused && context.getPressedKey() == GLFW.GLFW_KEY_BACKSPACE) {
                // Backspace at the start of the text or on an empty buffer does nothing.
                if (textBuilder.length() > 0 && state.getCursorPosition() > 0) {
                    textBuilder.deleteCharAt(state.getCursorPosition() - 1);
                    state.setCursorPosition(state.getCursorPosition() - 1);
                }
            }
        }

        Color bgColor = (isFocused) ? new Color(30, 30, 33, 122) : new Color(30, 30, 33, 122);
        renderer.drawRectangle(RectangleState.create().setBounds(bounds).setColor(unresolvedMethod0001(bgColor)).setRadius(4f).setZLevel(getZLevel(Level.BACKGROUND_1)).build());

        renderer.drawRectangle(RectangleState.create().setBounds(bounds).setColor(unresolvedMethod0001(new Color(36, 36, 39, 122))).setStrokeWidth(1).setRadius(4f).setZLevel(getZLevel(Level.BACKGROUND_1)).build());

        Font suisseMedium = FontService.getInstance().getFont(SuisseMediumFont.class);
        float textX = bounds.getX() + 12;
        float textY = bounds.getY() + bounds.getHeight() / 2f - suisseMedium.getFontHeight(12) / 2f;
        String displayText = textBuilder.toString();
        // The label is shown as placeholder text only when the field is empty and unfocused. It is
        // drawn in the second color below.
        if (displayText.isEmpty() && !isFocused) {
            displayText = label;
        }

        renderer.drawText(TextState.create().setText(displayText).setPosition(new Vector2f(textX, textY)).setFont(suisseMedium).setFontSize(12).setColor((!isFocused && displayText.equals(label)) ? unresolvedMethod0001(unresolvedField0012) : unresolvedMethod0001(unresolvedField0011)).setZLevel(getZLevel(Level.TEXT_1)).build());

        if (isFocused) {
            // The cursor index is clamped to the text length before measuring the prefix width.
            float cursorPixelPos = FontWidthCache.getWidth(suisseMedium, displayText.substring(0, Math.min(state.getCursorPosition(), displayText.length())), 12);
            renderer.drawRectangle(RectangleState.create().setBounds(new Bounds(textX + cursorPixelPos, textY, 1, suisseMedium.getFontHeight(12))).setColor(unresolvedMethod0001(unresolvedField0011)).setZLevel(getZLevel(Level.TEXT_1)).build());
        }

        return textBuilder.toString();
    }

    public static void unresolvedMethod0048(float width) {
        if (renderer == null || context == null) return;

        // The divider is a 1 px line that takes its slot from the layout like any other widget.
        final float height = 1;
        Bounds b = getNextBounds(width, height);
        renderer.drawRectangle(RectangleState.create()
                .setBounds(b)
                .setColor(unresolvedMethod0001(new Color(100, 100, 100, 100)))
                .setZLevel(getZLevel(Level.BACKGROUND_1))
                .build()
        );
    }

    /**
     * Draws at the given bounds without the layout, so only a renderer is required, not a context.
     */
    public static void unresolvedMethod0049(Bounds b, Color color, float radius) {
        if (renderer == null) return;

        renderer.drawRectangle(RectangleState.create()
                .setBounds(b)
                .setColor(unresolvedMethod0001(color))
                .setRadius(radius)
                .setZLevel(getZLevel(Level.BACKGROUND_1))
                .build()
        );
    }


    /**
     * Per-widget keybind data, kept in the widget state and compared by identity with the
     * controller's active editor.
     */
    static class KeybindWidgetData {
        private final Keybind keybind;

        public AnimatedFloat xAnimation, labelAnimation;
        public boolean unresolvedField0349 = false;

        private static int[] decodedConstants;

        // Unpacks the encoded constant table
        static {
            int[] decoded = new int[7];
            ByteBuffer.wrap(Base64.getDecoder().decode("rAtyWhBHPX5U7mjaXvwW/b2UZ0UK70w4AAAAAA==")).asIntBuffer()
                    .get(decoded);
            decodedConstants = decoded;
        }

        public KeybindWidgetData(Keybind keybind) {
            this.keybind = keybind;
        }
    }

}
