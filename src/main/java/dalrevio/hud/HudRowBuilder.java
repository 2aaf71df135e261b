/*
 * Builds one horizontal HUD row as an ordered list of drawing fragments and renders it later. Each
 * add method measures its content at once, from the font width cache or from fixed sizes, adds the
 * measured advance to the running width, and queues a closure that draws at whatever x the cursor
 * has reached. The draw method clips to the row, scales it about its center, paints the widget
 * background, then runs the fragments in insertion order, moving the cursor by each one's returned
 * spacing. The trailing methods instead align to an absolute right edge and set the width to it
 * without moving the cursor.
 */
package dalrevio.hud;

import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.IconFont;
import dalrevio.render.Bounds;
import dalrevio.render.CharState;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.ThemeManager;

import java.awt.Color;
import java.util.ArrayList;

import lombok.Getter;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.joml.Matrix4f;
import org.joml.Vector2f;

public class HudRowBuilder {
    /**
     * Row height used for vertical centering: each fragment is offset by HEIGHT / 2 minus half its
     * own height, so a 12-unit-tall glyph is drawn 12 below the row top.
     */
    public static final float HEIGHT = 36;
    public static final float FONT_SIZE = 12;

    /**
     * Implemented by the lambdas the add methods queue; draw passes a new vector on each call, so
     * a fragment may change it with JOML's in-place add.
     */
    interface HudRowFragment {
        /**
         * Renders this fragment at the given position
         *
         * @return The spacing this fragment requires before the next fragment
         */
        float draw(Renderer renderer, Vector2f position);
    }

    /**
     * Gap added after most fragments; non-leading small text cancels it, and the trailing methods
     * ignore it.
     */
    @Getter
    private final float margin;
    @Getter
    private final float scale;
    /**
     * Second scale, applied about the row's center point rather than its origin; Lombok generates
     * the getters for these fields.
     */
    @Getter
    private final float centerScale;
    private final WidgetRenderer widgetRenderer;

    /**
     * Running sum of the advances reported by the add methods; a trailing method replaces it with
     * its trailingParent.
     */
    @Getter
    private float width = 0f;
    private ArrayList<HudRowFragment> fragments = new ArrayList<>();

    private void addFragment(HudRowFragment fragment) {
        fragments.add(fragment);
    }

    public HudRowBuilder(WidgetRenderer widgetRenderer, float margin, float scale, float centerScale) {
        this.widgetRenderer = widgetRenderer;
        this.margin = margin;
        this.scale = scale;
        this.centerScale = centerScale;
    }

    /**
     * Draws nothing and only moves the cursor and the width by f, so a negative f pulls later
     * fragments left.
     */
    public void addSpacer(float f) {
        addFragment((renderer, position) -> f);
        this.width += f;
    }

    public void addText(Font font, String text, Color color) {
        // Measured when the fragment is added, not when it is drawn, so width is complete before
        // draw runs and the lambda reuses these captured values.
        var textWidth = FontWidthCache.getWidth(font, text, FONT_SIZE);
        var textHeight = font.getFontHeight(FONT_SIZE);

        final var widthWithMargin = textWidth + this.margin;

        addFragment((renderer, position) -> {
            renderer.drawText(TextState.builder()
                                                    .setText(text)
                                                    .setSize(FONT_SIZE)
                                                    .setPosition(position.add(0, (HEIGHT / 2) - (textHeight / 2)))
                                                    .setFont(font)
                                                    .setColor(color)
                                                    .build());
            // Returns the same advance that was added to width, so the cursor and width stay in
            // step.
            return widthWithMargin;
        });

        this.width += widthWithMargin;
    }

    public void addSmallText(Font font, String text, Color color, boolean isLeading) {
        var fontSize = 10;

        var textWidth = FontWidthCache.getWidth(font, text, fontSize);
        var textHeight = font.getFontHeight(fontSize);

        final var widthWithMargin = textWidth + this.margin;

        // A non-leading text is pulled left by margin and its advance drops the margin, so it sits
        // in the previous fragment's trailing gap: with textWidth 30 and margin 4, leading draws
        // at the cursor and advances 34, while non-leading draws at cursor minus 4 and advances
        // 30.
        addFragment((renderer, position) -> {
            renderer.drawText(TextState.builder()
                                                    .setText(text)
                                                    .setSize(fontSize)
                                                    .setPosition(position.add(isLeading ? 0 : -this.margin, (HEIGHT / 2) - (textHeight / 2)))
                                                    .setFont(font)
                                                    .setColor(color)
                                                    .build());
            return (widthWithMargin - (isLeading ? 0 : this.margin));
        });

        this.width += widthWithMargin - (isLeading ? 0 : this.margin);
    }

    public void addSplitter() {
        // The splitter size comes from the widget renderer; its y is used for centering and its x
        // plus margin is the advance.
        Vector2f splitterSize = this.widgetRenderer.getSplitterSize();
        final float splitterWidth = splitterSize.x + this.margin;

        addFragment((renderer, position) -> {
            this.widgetRenderer.drawSplitter(renderer, position.add(0, (HEIGHT / 2) - (splitterSize.y / 2)));
            return splitterWidth;
        });

        this.width += splitterWidth;
    }

    /**
     * Places a single glyph so that its right edge sits a fixed gap before trailingParent,
     * measured from the row start instead of the cursor.
     */
    public void addTrailingIcon(float trailingParent, boolean shouldHaveMargin) {
        final var iconFont = FontService.getInstance().< IconFont > getFont(IconFont.class);
        final var alertIconWidth = FontWidthCache.getSingleCharWidth(iconFont, 'O', FONT_SIZE);
        final var alertIconHeight = iconFont.getFontHeight(FONT_SIZE);

        // Distance from the current width to trailingParent; when trailingParent is smaller than
        // width this is negative and width shrinks.
        final var trailingPadding = trailingParent - this.width;

        final var iconMargin = shouldHaveMargin ? 4 + 8 : 0;

        // The width before the jump is captured for the lambda, because width is set to
        // trailingParent on the next line.
        var actualWidth = this.width;
        this.width += trailingPadding;
        addFragment((renderer, position) -> {
            // If no earlier trailing fragment was added, the cursor here equals actualWidth, so
            // the glyph lands at trailingParent minus its width minus iconMargin: with actualWidth
            // 100, trailingParent 180, glyph width 10 and iconMargin 12, x is 100 + 80 - 10 - 12 =
            // 158 and the right edge is 168.
            renderer.drawText(TextState.builder()
                                                    .setLevel(Level.TEXT_2)
                                                    .setPosition(position.add((-actualWidth + trailingParent) - alertIconWidth - iconMargin, (HEIGHT / 2) - (alertIconHeight / 2)))
                                                    .setColor(new Color(255, 255, 255, 31))
                                                    .setFont(iconFont)
                                                    .setSize(FONT_SIZE)
                                                    .setText("O")
                                                    .build());
            // Returns zero so the cursor does not move; later fragments start where this one's x
            // was computed from.
            return 0f;
        });
    }

    /**
     * Same right alignment as addTrailingIcon, but measures the given text, always uses the
     * 12-unit gap and draws on the TEXT_1 level.
     */
    public void addTrailingText(float trailingParent, String text, Color color, Font font) {
        var textWidth = FontWidthCache.getWidth(font, text, FONT_SIZE);
        var textHeight = font.getFontHeight(FONT_SIZE);

        final var trailingPadding = trailingParent - this.width;

        final var iconMargin = 4 + 8;
        var actualWidth = this.width;
        this.width += trailingPadding;
        addFragment((renderer, position) -> {
            renderer.drawText(TextState.builder()
                                                    .setLevel(Level.TEXT_1)
                                                    .setPosition(position.add((-actualWidth + trailingParent) - textWidth - iconMargin, (HEIGHT / 2) - (textHeight / 2)))
                                                    .setColor(color)
                                                    .setFont(font)
                                                    .setSize(FONT_SIZE)
                                                    .setText(text)
                                                    .build());
            return 0f;
        });
    }

    /**
     * The width parameter shadows the field, so plain width here is the sprite's drawn width and
     * this.width is the row total.
     */
    public void addSprite(int textureIndex, TextureAtlasSprite sprite, float width, float height) {
        final float widthWithMargin = width + this.margin;
        addFragment((renderer, position) -> {
            // The sprite is centered vertically, and each v coordinate is stored as 1 minus the
            // atlas value, flipping the texture vertically.
            renderer.drawRectangleRaw(RectangleState.builder()
                                                    .setBounds(new Bounds(position.x, position.y + (HEIGHT / 2) - (height / 2), width, height))
                                                    .setLevel(Level.GAME_BLOCK_ATLAS_POPUP_1)
                                                    .setUvTl(new Vector2f(sprite.getU0(), 1 - sprite.getV0()))
                                                    .setUvTr(new Vector2f(sprite.getU1(), 1 - sprite.getV0()))
                                                    .setUvBl(new Vector2f(sprite.getU0(), 1 - sprite.getV1()))
                                                    .setUvBr(new Vector2f(sprite.getU1(), 1 - sprite.getV1()))
                                                    .setTexture(textureIndex)
                                                    .color(Color.white)
                                                    .build());
            return widthWithMargin;
        });
        this.width += widthWithMargin;
    }

    /**
     * The advance is the measured glyph width at the requested font size plus margin.
     */
    public void addIcon(char icon, int fontSize, Color color) {
        final var iconFont = FontService.getInstance().< IconFont > getFont(IconFont.class);
        final var iconWidth = FontWidthCache.getSingleCharWidth(iconFont, icon, fontSize);
        final var iconHeight = iconFont.getFontHeight(fontSize);

        final var widthWithMargin = iconWidth + this.margin;
        addFragment((renderer, position) -> {
            renderer.drawText(TextState.builder()
                                                    .setLevel(Level.TEXT_2)
                                                    .setPosition(position.add(0, (HEIGHT / 2) - (iconHeight / 2)))
                                                    .setColor(color)
                                                    .setFont(iconFont)
                                                    .setSize(fontSize)
                                                    .setText(String.valueOf(icon))
                                                    .build());
            return widthWithMargin;
        });
        this.width += widthWithMargin;
    }

    public void addFramedIcon(char icon, int fontSize) {
        final var iconFont = FontService.getInstance().< IconFont > getFont(IconFont.class);
        final var size = new Vector2f(FontWidthCache.getSingleCharWidth(iconFont, icon, fontSize), iconFont.getFontHeight(fontSize));

        // Fixed 28-by-28 frame; the advance comes from the frame width, not the glyph width.
        final var frameSize = new Vector2f(28, 28);

        final var widthWithMargin = frameSize.x + this.margin;
        addFragment((renderer, position) -> {
            // JOML add changes this vector in place; with HEIGHT 36 and frame height 28 it moves
            // down by 4.
            position = position.add(0, (HEIGHT / 2) - (frameSize.y / 2));

            // The frame bounds read position before the next add moves it, so the frame is drawn
            // first and the glyph offset builds on the frame's corner.
            this.widgetRenderer.drawFrame(renderer, new Bounds(position.x, position.y, frameSize.x, frameSize.y));
            // The glyph is centered inside the frame, and all four corner colors of its first
            // character are set to the theme color for offset 0.
            renderer.drawText(TextState.builder()
                                                    .setLevel(Level.TEXT_2)
                                                    .setPosition(position.add(frameSize.x / 2 - size.x / 2, frameSize.y / 2 - size.y / 2))
                                                    .setColor(Color.white)
                                                    .setFont(iconFont)
                                                    .setSize(fontSize)
                                                    .setText(String.valueOf(icon))
                                                    .build()
                                                    .setChar(0, CharState.builder().topLeft(ThemeManager.getTheme().getColorForOffset(0)).bottomLeft(ThemeManager.getTheme().getColorForOffset(0)).topRight(ThemeManager.getTheme().getColorForOffset(0)).bottomRight(ThemeManager.getTheme().getColorForOffset(0)).build()));
            return widthWithMargin;
        });
        this.width += widthWithMargin;
    }

    /**
     * Draws the row using overrideWidth for the clip, the background and the scale center, but
     * returns this.width whatever width was passed.
     */
    public float draw(Renderer renderer, Vector2f position, float overrideWidth) {
        renderer.pushScissor(new Bounds(position.x, position.y, overrideWidth, HEIGHT));

        // These four matrices apply scale to the whole row and then centerScale about the point
        // (position.x + overrideWidth / 2, position.y + HEIGHT / 2), by moving that point to the
        // origin, scaling and moving it back.
        renderer.getMatrixStack().push(new Matrix4f().scale(this.scale, this.scale, 1.0f));
        renderer.getMatrixStack().push(new Matrix4f().translate(position.x + overrideWidth / 2, position.y + HEIGHT / 2, 0));
        renderer.getMatrixStack().push(new Matrix4f().scale(this.centerScale, this.centerScale, 1.0f));
        renderer.getMatrixStack().push(new Matrix4f().translate(-(position.x + overrideWidth / 2), -(position.y + HEIGHT / 2), 0));

        // The background spans the full override width, even past the fragments' total width.
        this.widgetRenderer.drawBackground(renderer, new Bounds(position.x, position.y, overrideWidth, HEIGHT));

        // Cursor starts at the row's left edge and grows by each fragment's returned spacing.
        float currentXOffset = position.x;
        for (HudRowFragment fragment : this.fragments) {
            float spacing = fragment.draw(renderer, new Vector2f(currentXOffset, position.y));
            currentXOffset += spacing;
        }

        // Pops exactly the four matrices pushed above; a change to the pushes must keep this count
        // matching.
        for (int i = 0; i < 4; i++) {
            renderer.getMatrixStack().pop();
        }

        renderer.popScissor();
        return this.width;
    }

    /**
     * Draws with the row's own accumulated width as the clip and background width.
     */
    public float draw(Renderer renderer, Vector2f position) {
        return draw(renderer, position, this.width);
    }
}
