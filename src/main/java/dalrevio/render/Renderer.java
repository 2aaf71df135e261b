/*
 * Batches 2D rectangles, blur masks, liquid-glass panels and font-atlas text into per-level
 * vertex, index and metadata lists, then draws them with OpenGL. Callers run beginFrame to set the
 * projection, scale and base scissor, then queue shapes with the draw methods, each of which
 * records a DrawCall holding copies of the current matrix and scissor stack. Flushing happens in
 * renderBlur or renderLevels: a level's geometry is uploaded, runs of compatible calls are merged
 * into single indexed draws, and the game's GL state is captured before and restored after.
 * renderBlur renders the BLUR level into a pooled framebuffer and nulls the configuration on every
 * path, so renderLevels does nothing until beginFrame runs again.
 */
package dalrevio.render;

import dalrevio.CornerColors;
import dalrevio.font.Font;
import dalrevio.gui.ClickGuiScreen;
import dalrevio.gui.ImmediateGui;
import dalrevio.hud.HudEditorScreen;
import dalrevio.module.render.UserInterfaceModule;
import dalrevio.module.utility.NameProtectModule;
import dalrevio.render.gl.ColoredRectangleShader;
import dalrevio.render.gl.DrawCall;
import dalrevio.render.gl.DrawCallType;
import dalrevio.render.gl.DrawList;
import dalrevio.render.gl.DrawVertex;
import dalrevio.render.gl.FramebufferPool;
import dalrevio.render.gl.GlFramebuffer;
import dalrevio.render.gl.LiquidGlassShader;
import dalrevio.render.gl.MsdfRectangleShader;
import dalrevio.render.gl.ScissorStack;
import dalrevio.render.gl.TexturedRectangleShader;
import dalrevio.util.ColorUtils;

import com.google.common.collect.ArrayListMultimap;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.client.Minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector4f;
import org.lwjgl.system.MemoryUtil;

import static org.lwjgl.opengl.GL46.*;

/**
 * The GL calls in this class need a current OpenGL context on the calling thread; one instance
 * owns its shaders, draw lists and native staging buffers.
 */
public class Renderer {
    /**
     * Fixed for the life of the instance and used only as the suffix of the pooled blur
     * framebuffer name, so each instance gets the same framebuffer back every frame.
     */
    private final long startNanos = System.nanoTime();
    /**
     * The position of a code character in this string picks the action: 0-15 are the sixteen color
     * digits, 16-20 (k to o) are consumed with no effect, and 21 restores the base color.
     */
    private static final String COLOR_CODES = "0123456789abcdefklmnor";
    /**
     * Filled by the static block at the end; drawText reads only rows 0-15.
     */
    private static final int[][] CODE_COLORS;

    /**
     * Multiplier from logical units to pixels: pushScissor multiplies by it, beginFrame pushes it
     * as a matrix, and full-screen bounds divide by it.
     */
    @Setter @Getter
    private float scale = 1f;

    private final Blur blur = new GaussianBlur();
    @Getter private final TransformStack matrixStack = new TransformStack();
    private final ScissorStack scissorStack = new ScissorStack();
    /**
     * Per level, the calls in the order they were queued; their index ranges sit back to back in
     * the matching DrawList, which lets flushBatch draw a run with one offset and a summed count.
     */
    private final ArrayListMultimap<Level, DrawCall> drawCalls = ArrayListMultimap.create();
    /**
     * One DrawList per Level, all created in the constructor, so lookups by level never return
     * null.
     */
    private final HashMap<Level, DrawList> drawLists = new HashMap<>();

    private final ColoredRectangleShader coloredRectangleShader = new ColoredRectangleShader();
    private final TexturedRectangleShader texturedRectangleShader = new TexturedRectangleShader();
    private final MsdfRectangleShader msdfRectangleShader = new MsdfRectangleShader();
    private final LiquidGlassShader liquidGlassShader = new LiquidGlassShader();

    /**
     * Set by beginFrame; nulled by renderBlur on every path and by renderLevels when nothing is
     * queued, and renderLevels skips all work while it is null.
     */
    @Getter private RenderViewport configuration;
    /**
     * Color texture of the framebuffer that renderBlur last drew blur rectangles into.
     */
    @Getter private int blurMask;
    /**
     * Pixel size of the target, clamped to at least 1 so the aspect ratio and the full-screen
     * bounds never divide by zero.
     */
    private int screenWidth = 1, screenHeight = 1;
    /**
     * Last box passed to glScissor; null forces the next batch to set the scissor again.
     */
    private Bounds lastScissor = null;
    private boolean blurApplied = false;

    /**
     * The game's active texture unit and unit-0 binding, captured at the start of each flush and
     * put back after every batch.
     */
    private int cachedActiveTexture = GL_TEXTURE0;
    private int cachedTextureBinding = 0;

    /**
     * Native staging buffers reused across frames; ensureFloatBuffer and ensureIntBuffer only ever
     * grow them.
     */
    private FloatBuffer uploadVertices;
    private IntBuffer uploadIndices;
    private FloatBuffer uploadMetadata;

    public Renderer() {
        // Gives both stacks an entry before the first beginFrame, which resets the matrix stack
        // and clears the scissor stack.
        this.matrixStack.push(new Matrix4f().ortho(0, 1, 1, 0, -1, 1));
        this.scissorStack.push(new Bounds(0, 0, 0, 0));

        for (Level level : Level.values()) {
            this.drawLists.put(level, new DrawList());
        }
    }

    public void pushScissor(Bounds bounds) {
        // Converts logical bounds to pixels so they match the base scissor, e.g. (10, 20, 100, 50)
        // at scale 2 becomes (20, 40, 200, 100).
        Bounds scaled = new Bounds(bounds.getX() * scale, bounds.getY() * scale, bounds.getWidth() * scale, bounds.getHeight() * scale);
        this.scissorStack.push(scaled);
    }

    public void popScissor() {
        this.scissorStack.pop();
    }

    public void beginFrame(RenderViewport configuration) {
        this.configuration = configuration;
        // Clamping to 1 keeps a zero-sized window from giving a zero divisor in the aspect ratio
        // below.
        this.screenWidth = (int) Math.max(1f, configuration.getScreenSize().x);
        this.screenHeight = (int) Math.max(1f, configuration.getScreenSize().y);

        this.matrixStack.reset();
        // PERSPECTIVE uses the game's field-of-view setting and a copy of its current model-view
        // matrix; ORTHOGRAPHIC maps one unit to one pixel with the origin at the top-left and y
        // growing downward.
        Matrix4f projection = switch (configuration.getProjection()) {
            case PERSPECTIVE -> new Matrix4f().perspective(
                    (float) Math.toRadians(Minecraft.getInstance().options.fov().get()),
                    (float) screenWidth / screenHeight, 0.001f, 1000.0f
            ).mul(RenderSystem.getModelViewMatrixCopy());
            case ORTHOGRAPHIC -> new Matrix4f().ortho(0, screenWidth, screenHeight, 0, -1, 1);
        };
        this.matrixStack.push(projection);
        // The scale sits on top of the projection, so queued coordinates are in logical units;
        // every DrawCall copies this combined top matrix.
        this.matrixStack.push(new Matrix4f().scale(scale, scale, 1f));

        // The base scissor covers the whole screen in pixels and stays at the bottom of the stack;
        // it is the entry flushBatch hands to glScissor.
        this.scissorStack.clear();
        this.scissorStack.push(new Bounds(0, 0, screenWidth, screenHeight));
        this.lastScissor = null;
    }

    /**
     * Routes the rectangle to the BLUR level, which only renderBlur flushes; the passed state
     * object is modified in place.
     */
    public void drawBlur(RectangleState state) {
        state.setLevel(Level.BLUR);
        this.drawRectangle(state);
    }

    /**
     * Queues one quad in the state's level: four vertices, six indices, and a DrawCall that covers
     * exactly those six indices.
     */
    public void drawRectangle(RectangleState state) {
        DrawList drawList = this.drawLists.get(state.getLevel());

        // Width and height both -1 mean full screen, measured in logical units so the scale matrix
        // brings it back to pixels, e.g. 1920 px at scale 2 gives a width of 960.
        if (state.getBounds().getWidth() == -1 && state.getBounds().getHeight() == -1) {
            state.setBounds(new Bounds(0, 0, screenWidth / scale, screenHeight / scale));
        }

        // A texture id of -1 means the rectangle is drawn untextured.
        var drawCallType = state.getTexture() != -1 ? DrawCallType.RECTANGLE_TEXTURED : DrawCallType.RECTANGLE_COLORED;
        // The mode becomes a small integer that is stored in every vertex of the quad.
        int effect = switch (state.getMode()) {
            case FILL -> 0;
            case OUTLINE -> 1;
            case OUTLINE_INSIDE -> 2;
            case SMOOTHED -> 3;
        };

        // The matrix and scissor list are copied, so later push or pop calls cannot change a
        // queued call; the index offset is read here, before the counters advance, so it marks
        // where this quad's indices begin.
        DrawCall call = new DrawCall(
                new Matrix4f(this.matrixStack.peek()),
                new ArrayList<>(this.scissorStack.getScissors()),
                drawCallType,
                drawList.getIndexOffset(),
                6,
                state
        );

        float smoothing = state.getSmoothing();
        state.setSmoothing(smoothing);
        drawCalls.put(state.getLevel(), call);

        int metadataIndex = -1;
        // Only smoothed rectangles get a metadata entry; metadataIndex is that entry's position in
        // the list uploaded to the metadata buffer, and -1 in the vertices marks no entry.
        if (smoothing > 0) {
            metadataIndex = drawList.getMetadataDrawCalls().size();
            drawList.getMetadataDrawCalls().add(call);
        }

        CornerColors colors = new CornerColors(state.getTl(), state.getTr(), state.getBl(), state.getBr(), state.getGammaBoost());
        Bounds bounds = state.getBounds();
        // Corners go in the order bottom-right, bottom-left, top-left, top-right, each carrying
        // its own UV and a 0-1 local corner position.
        drawList.getVertices().add(new DrawVertex(new Vector2f(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight()), state.getUvBr(), new Vector2f(1, 1), colors, metadataIndex, effect));
        drawList.getVertices().add(new DrawVertex(new Vector2f(bounds.getX(), bounds.getY() + bounds.getHeight()), state.getUvBl(), new Vector2f(0, 1), colors, metadataIndex, effect));
        drawList.getVertices().add(new DrawVertex(new Vector2f(bounds.getX(), bounds.getY()), state.getUvTl(), new Vector2f(0, 0), colors, metadataIndex, effect));
        drawList.getVertices().add(new DrawVertex(new Vector2f(bounds.getX() + bounds.getWidth(), bounds.getY()), state.getUvTr(), new Vector2f(1, 0), colors, metadataIndex, effect));

        // Indices (0,1,2) and (2,3,0), counted from the vertex offset, split the quad into two
        // triangles; e.g. the third quad, at vertex offset 8, emits 8, 9, 10, 10, 11, 8.
        drawList.getIndices().add(drawList.getVertexOffset());
        drawList.getIndices().add(drawList.getVertexOffset() + 1);
        drawList.getIndices().add(drawList.getVertexOffset() + 2);
        drawList.getIndices().add(drawList.getVertexOffset() + 2);
        drawList.getIndices().add(drawList.getVertexOffset() + 3);
        drawList.getIndices().add(drawList.getVertexOffset());
        // Both counters must move together with the lists, or later calls would point at the wrong
        // vertices and indices.
        drawList.setIndexOffset(drawList.getIndexOffset() + 6);
        drawList.setVertexOffset(drawList.getVertexOffset() + 4);
    }

    /**
     * Runs the same queuing steps as drawRectangle, line for line.
     */
    public void drawRectangleRaw(RectangleState state) {
        DrawList drawList = this.drawLists.get(state.getLevel());

        if (state.getBounds().getWidth() == -1 && state.getBounds().getHeight() == -1) {
            state.setBounds(new Bounds(0, 0, screenWidth / scale, screenHeight / scale));
        }

        var drawCallType = state.getTexture() != -1 ? DrawCallType.RECTANGLE_TEXTURED : DrawCallType.RECTANGLE_COLORED;
        int effect = switch (state.getMode()) {
            case FILL -> 0;
            case OUTLINE -> 1;
            case OUTLINE_INSIDE -> 2;
            case SMOOTHED -> 3;
        };

        DrawCall call = new DrawCall(
                new Matrix4f(this.matrixStack.peek()),
                new ArrayList<>(this.scissorStack.getScissors()),
                drawCallType,
                drawList.getIndexOffset(),
                6,
                state
        );

        float smoothing = state.getSmoothing();
        state.setSmoothing(smoothing);
        drawCalls.put(state.getLevel(), call);

        int metadataIndex = -1;
        if (smoothing > 0) {
            metadataIndex = drawList.getMetadataDrawCalls().size();
            drawList.getMetadataDrawCalls().add(call);
        }

        CornerColors colors = new CornerColors(state.getTl(), state.getTr(), state.getBl(), state.getBr(), state.getGammaBoost());
        Bounds bounds = state.getBounds();
        drawList.getVertices().add(new DrawVertex(new Vector2f(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight()), state.getUvBr(), new Vector2f(1, 1), colors, metadataIndex, effect));
        drawList.getVertices().add(new DrawVertex(new Vector2f(bounds.getX(), bounds.getY() + bounds.getHeight()), state.getUvBl(), new Vector2f(0, 1), colors, metadataIndex, effect));
        drawList.getVertices().add(new DrawVertex(new Vector2f(bounds.getX(), bounds.getY()), state.getUvTl(), new Vector2f(0, 0), colors, metadataIndex, effect));
        drawList.getVertices().add(new DrawVertex(new Vector2f(bounds.getX() + bounds.getWidth(), bounds.getY()), state.getUvTr(), new Vector2f(1, 0), colors, metadataIndex, effect));

        drawList.getIndices().add(drawList.getVertexOffset());
        drawList.getIndices().add(drawList.getVertexOffset() + 1);
        drawList.getIndices().add(drawList.getVertexOffset() + 2);
        drawList.getIndices().add(drawList.getVertexOffset() + 2);
        drawList.getIndices().add(drawList.getVertexOffset() + 3);
        drawList.getIndices().add(drawList.getVertexOffset());
        drawList.setIndexOffset(drawList.getIndexOffset() + 6);
        drawList.setVertexOffset(drawList.getVertexOffset() + 4);
    }

    /**
     * Forces the LIQUID_GLASS level and call type whatever the texture field holds, so flushBatch
     * draws the quad with the glass shader sampling the previous game frame.
     */
    public void drawLiquidGlass(RectangleState state) {
        state.setLevel(Level.LIQUID_GLASS);
        DrawList drawList = this.drawLists.get(state.getLevel());

        if (state.getBounds().getWidth() == -1 && state.getBounds().getHeight() == -1) {
            state.setBounds(new Bounds(0, 0, screenWidth / scale, screenHeight / scale));
        }

        var drawCallType = DrawCallType.LIQUID_GLASS;
        int effect = switch (state.getMode()) {
            case FILL -> 0;
            case OUTLINE -> 1;
            case OUTLINE_INSIDE -> 2;
            case SMOOTHED -> 3;
        };

        DrawCall call = new DrawCall(
                new Matrix4f(this.matrixStack.peek()),
                new ArrayList<>(this.scissorStack.getScissors()),
                drawCallType,
                drawList.getIndexOffset(),
                6,
                state
        );

        float smoothing = state.getSmoothing();
        state.setSmoothing(smoothing);
        drawCalls.put(state.getLevel(), call);

        int metadataIndex = -1;
        if (smoothing > 0) {
            metadataIndex = drawList.getMetadataDrawCalls().size();
            drawList.getMetadataDrawCalls().add(call);
        }

        CornerColors colors = new CornerColors(state.getTl(), state.getTr(), state.getBl(), state.getBr(), state.getGammaBoost());
        Bounds bounds = state.getBounds();
        drawList.getVertices().add(new DrawVertex(new Vector2f(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight()), state.getUvBr(), new Vector2f(1, 1), colors, metadataIndex, effect));
        drawList.getVertices().add(new DrawVertex(new Vector2f(bounds.getX(), bounds.getY() + bounds.getHeight()), state.getUvBl(), new Vector2f(0, 1), colors, metadataIndex, effect));
        drawList.getVertices().add(new DrawVertex(new Vector2f(bounds.getX(), bounds.getY()), state.getUvTl(), new Vector2f(0, 0), colors, metadataIndex, effect));
        drawList.getVertices().add(new DrawVertex(new Vector2f(bounds.getX() + bounds.getWidth(), bounds.getY()), state.getUvTr(), new Vector2f(1, 0), colors, metadataIndex, effect));

        drawList.getIndices().add(drawList.getVertexOffset());
        drawList.getIndices().add(drawList.getVertexOffset() + 1);
        drawList.getIndices().add(drawList.getVertexOffset() + 2);
        drawList.getIndices().add(drawList.getVertexOffset() + 2);
        drawList.getIndices().add(drawList.getVertexOffset() + 3);
        drawList.getIndices().add(drawList.getVertexOffset());
        drawList.setIndexOffset(drawList.getIndexOffset() + 6);
        drawList.setVertexOffset(drawList.getVertexOffset() + 4);
    }

    /**
     * Accepts a state and queues nothing.
     */
    public void drawRectangleNoop(RectangleState state) { }

    /**
     * Draws a black copy shifted half a unit up and left, keeping the original alpha, and then the
     * text itself; queuing the shadow first keeps it beneath the text within the same level.
     */
    public void drawTextWithShadow(TextState state) {
        Vector2f shadowPosition = new Vector2f(state.getPosition()).sub(0.5F, 0.5F);
        this.drawText(
                TextState.builder()
                        .setFont(state.getFont())
                        .setPosition(shadowPosition)
                        .setText(state.getText())
                        .setColor(ColorUtils.withAlpha(Color.black, state.getColor().getAlpha()))
                        .setSize(state.getSize())
                        .setSmoothing(state.getSmoothing())
                        .setLevel(state.getLevel())
                        .build()
        );

        this.drawText(state);
    }

    /**
     * Lays glyphs out left to right from the font's atlas, queuing one quad and one metadata entry
     * per glyph; the quads are drawn later with the MSDF shader.
     */
    public void drawText(TextState state) {
        Font font = state.getFont();
        var metrics = font.getMetrics();

        float x = state.getPosition().x;
        float y = state.getPosition().y;
        // Moves the pen up by the underline position scaled by size; the same offset is added back
        // to each glyph, at font scale, further down.
        y -= metrics.getUnderlineY() * state.getSize();

        // Converts font units to logical units by dividing the size by the ascender-descender
        // span, e.g. ascender 0.9, descender -0.3 and size 12 give 10.
        float fontScale = (1.0f / (metrics.getAscender() - metrics.getDescender())) * state.getSize();
        int charStateIndex = 0;
        // Running color, changed by formatting codes; it starts as the state's color.
        int[] currentColor = {state.getColor().getRed(), state.getColor().getGreen(), state.getColor().getBlue(), state.getColor().getAlpha()};

        // Layout runs on the text after name protection, so per-character states are matched
        // against that string and not the original.
        char[] characters = NameProtectModule.protectString(state.getText()).toCharArray();

        // All glyphs share one matrix copy, one scissor copy and one atlas state, so canBatch
        // merges the whole string into a single draw.
        Matrix4f pushedMatrix = new Matrix4f(this.matrixStack.peek());
        List<Bounds> pushedScissor = new ArrayList<>(this.scissorStack.getScissors());
        RectangleState mutableState = RectangleState.builder()
                .setBounds(new Bounds(0, 0, 0, 0))
                .setTexture(font.getAtlasId())
                .setLevel(state.getLevel())
                .color(Color.white)
                .setSmoothing(state.getSmoothing())
                .build();

        for (int i = 0; i < characters.length; i++) {
            char c = characters[i];
            // A § followed by any character forms a two-character code that draws nothing; a § in
            // the last position falls through and is looked up as a glyph.
            if (c == '§' && i + 1 < characters.length) {
                char colorCode = Character.toLowerCase(characters[i + 1]);
                int colorIndex = COLOR_CODES.indexOf(colorCode);
                // Unknown codes give -1 and, like k to o, leave the color unchanged, but the code
                // character is still skipped.
                if (colorIndex >= 0 && colorIndex < 0x10) {
                    System.arraycopy(CODE_COLORS[colorIndex], 0, currentColor, 0, 4);
                } else if (colorIndex == 21) { // 'r' resets to the base color
                    currentColor[0] = state.getColor().getRed();
                    currentColor[1] = state.getColor().getGreen();
                    currentColor[2] = state.getColor().getBlue();
                    currentColor[3] = state.getColor().getAlpha();
                }
                i++;
            } else if (c == ' ') {
                // A space draws nothing and uses no per-character state; it advances a quarter of
                // the font scale, e.g. 2.5 units at font scale 10.
                x += fontScale * 0.25f;
            } else {
                // Every other character takes the next per-character state before the glyph
                // lookup, so a character missing from the font still uses up an entry; the array
                // needs one entry for each such character.
                CharState charState = state.getChars()[charStateIndex++];
                var glyphOptional = font.getGlyph(c);

                // A character with no glyph draws nothing and does not move the pen.
                if (glyphOptional == null) continue;

                var glyph = glyphOptional;
                float ascenderScaled = metrics.getAscender() * fontScale;
                float planeLeft = glyph.getPlaneBounds().getLeft() * fontScale;
                float planeRight = glyph.getPlaneBounds().getRight() * fontScale;
                float planeBottom = glyph.getPlaneBounds().getBottom() * fontScale;
                float planeTop = glyph.getPlaneBounds().getTop() * fontScale;
                float texWidth = font.getAtlasWidth();
                float texHeight = font.getAtlasHeight();
                float x0 = x + planeLeft;
                float x1 = x + planeRight;
                // Plane top and bottom are measured upward from the baseline, so subtracting them
                // from the scaled ascender turns them into downward screen offsets.
                float y0 = y + (ascenderScaled - planeTop);
                float y1 = y + (ascenderScaled - planeBottom);
                float u0 = glyph.getAtlasBounds().getLeft() / texWidth;
                float u1 = glyph.getAtlasBounds().getRight() / texWidth;
                // Atlas rows are flipped, so v is measured from the opposite edge of the texture
                // to the atlas bounds.
                float v0 = 1.0f - (glyph.getAtlasBounds().getTop() / texHeight);
                float v1 = 1.0f - (glyph.getAtlasBounds().getBottom() / texHeight);
                y0 += metrics.getUnderlineY() * fontScale;
                y1 += metrics.getUnderlineY() * fontScale;

                RectangleState current = mutableState;
                DrawList drawList = this.drawLists.get(current.getLevel());
                DrawCall call = new DrawCall(
                        pushedMatrix,
                        pushedScissor,
                        DrawCallType.TEXT_CHARACTER,
                        drawList.getIndexOffset(),
                        6,
                        current
                );

                call.setFontSize(state.getSize());
                drawCalls.put(state.getLevel(), call);

                // Every glyph takes a metadata entry, whereas rectangles get one only when
                // smoothed.
                int metadataIndex = drawList.getMetadataDrawCalls().size();
                drawList.getMetadataDrawCalls().add(call);

                // A non-null per-character state gives each corner its own color; otherwise all
                // four corners use the running formatting color.
                CornerColors colors = new CornerColors(
                        charState != null ? charState.getTopLeft() : new Color(currentColor[0], currentColor[1], currentColor[2], currentColor[3]),
                        charState != null ? charState.getTopRight() : new Color(currentColor[0], currentColor[1], currentColor[2], currentColor[3]),
                        charState != null ? charState.getBottomLeft() : new Color(currentColor[0], currentColor[1], currentColor[2], currentColor[3]),
                        charState != null ? charState.getBottomRight() : new Color(currentColor[0], currentColor[1], currentColor[2], currentColor[3]),
                        1.0f
                );

                Bounds rect = new Bounds(x0, y0, x1 - x0, y1 - y0);

                // Same corner order as rectangles, but the third attribute repeats the atlas UV
                // instead of a 0-1 corner position, and the effect id is 0.
                drawList.getVertices().add(new DrawVertex(new Vector2f(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight()), new Vector2f(u1, v1), new Vector2f(u1, v1), colors, metadataIndex, 0));
                drawList.getVertices().add(new DrawVertex(new Vector2f(rect.getX(), rect.getY() + rect.getHeight()), new Vector2f(u0, v1), new Vector2f(u0, v1), colors, metadataIndex, 0));
                drawList.getVertices().add(new DrawVertex(new Vector2f(rect.getX(), rect.getY()), new Vector2f(u0, v0), new Vector2f(u0, v0), colors, metadataIndex, 0));
                drawList.getVertices().add(new DrawVertex(new Vector2f(rect.getX() + rect.getWidth(), rect.getY()), new Vector2f(u1, v0), new Vector2f(u1, v0), colors, metadataIndex, 0));

                drawList.getIndices().add(drawList.getVertexOffset());
                drawList.getIndices().add(drawList.getVertexOffset() + 1);
                drawList.getIndices().add(drawList.getVertexOffset() + 2);
                drawList.getIndices().add(drawList.getVertexOffset() + 2);
                drawList.getIndices().add(drawList.getVertexOffset() + 3);
                drawList.getIndices().add(drawList.getVertexOffset());
                drawList.setIndexOffset(drawList.getIndexOffset() + 6);
                drawList.setVertexOffset(drawList.getVertexOffset() + 4);

                // The pen moves by the glyph's advance only after its quad is queued.
                x += glyph.getAdvance() * fontScale;
            }
        }
    }

    /**
     * Writes one level's vertices, indices and metadata into the native staging buffers and
     * uploads each to its GPU buffer; an empty level uploads nothing and leaves the GPU buffers as
     * they were.
     */
    private void uploadBuffers(DrawList drawList) {
        ArrayList<DrawVertex> vertices = drawList.getVertices();
        ArrayList<Integer> indices = drawList.getIndices();
        ArrayList<DrawCall> drawCalls = drawList.getMetadataDrawCalls();

        if (vertices.isEmpty() || indices.isEmpty()) {
            return;
        }

        // Capacity allows 24 floats per vertex.
        uploadVertices = ensureFloatBuffer(uploadVertices, vertices.size() * 24);
        for (DrawVertex vertex : vertices) {
            vertex.write(uploadVertices);
        }
        // flip sets the limit to what was written, so the byte view below covers only this frame's
        // data.
        uploadVertices.flip();
        // memByteBuffer wraps the same native memory as bytes without copying; its length is the
        // written float count times four.
        drawList.getVertexBuffer().upload(MemoryUtil.memByteBuffer(MemoryUtil.memAddress(uploadVertices), uploadVertices.remaining() * Float.BYTES));

        uploadIndices = ensureIntBuffer(uploadIndices, indices.size());
        for (Integer index : indices) {
            uploadIndices.put(index);
        }
        uploadIndices.flip();
        drawList.getIndexBuffer().upload(MemoryUtil.memByteBuffer(MemoryUtil.memAddress(uploadIndices), uploadIndices.remaining() * Integer.BYTES));

        // Four floats are reserved for each metadata entry.
        uploadMetadata = ensureFloatBuffer(uploadMetadata, drawCalls.size() * 4);
        for (DrawCall drawCall : drawCalls) {
            drawCall.writeData(uploadMetadata, scale);
        }
        uploadMetadata.flip();
        drawList.getMetadataBuffer().upload(MemoryUtil.memByteBuffer(MemoryUtil.memAddress(uploadMetadata), uploadMetadata.remaining() * Float.BYTES));
    }

    /**
     * Reuses the buffer when it is large enough; otherwise frees the old native memory and
     * allocates new. At least one element is allocated, so a zero request still returns a buffer,
     * and clear resets position and limit for writing.
     */
    private static FloatBuffer ensureFloatBuffer(FloatBuffer buffer, int capacity) {
        if (buffer == null || buffer.capacity() < capacity) {
            if (buffer != null) {
                MemoryUtil.memFree(buffer);
            }
            buffer = MemoryUtil.memAllocFloat(Math.max(1, capacity));
        }

        buffer.clear();
        return buffer;
    }

    /**
     * Same grow-only rule as ensureFloatBuffer, for index data.
     */
    private static IntBuffer ensureIntBuffer(IntBuffer buffer, int capacity) {
        if (buffer == null || buffer.capacity() < capacity) {
            if (buffer != null) {
                MemoryUtil.memFree(buffer);
            }
            buffer = MemoryUtil.memAllocInt(Math.max(1, capacity));
        }

        buffer.clear();
        return buffer;
    }

    /**
     * Uploads the level, then walks its calls in order, grouping runs that canBatch accepts
     * against each run's first call; e.g. types A, A, B, A flush as [A, A], [B], [A]. Afterwards
     * it empties the level's DrawList, but the caller must clear the call multimap.
     */
    private void flushLevel(Level level, List calls) {
        DrawList drawList = this.drawLists.get(level);
        this.uploadBuffers(drawList);

        int batchStart = 0;
        int batchSize = 0;

        for (int i = 0; i < calls.size(); i++) {
            DrawCall call = (DrawCall)calls.get(i);
            if (batchSize != 0) {
                DrawCall firstInBatch = (DrawCall)calls.get(batchStart);
                if (!this.canBatch(call, firstInBatch)) {
                    this.flushBatch(drawList, batchStart, batchSize, calls);
                    batchStart += batchSize;
                    batchSize = 0;
                }
            }

            ++batchSize;
        }

        if (batchSize != 0) {
            this.flushBatch(drawList, batchStart, batchSize, calls);
        }

        // Resetting the offsets to zero makes the next frame's indices start at the beginning of
        // the buffers again.
        drawList.getVertices().clear();
        drawList.getIndices().clear();
        drawList.getMetadataDrawCalls().clear();
        drawList.setVertexOffset(0);
        drawList.setIndexOffset(0);
    }

    /**
     * Calls merge only when they share the type, an equal matrix and an equal scissor list;
     * textured and text calls also need the same texture, and BREAK_BATCH never merges.
     */
    private boolean canBatch(DrawCall a, DrawCall b) {
        if (a.getType() != b.getType()) {
            return false;
        } else if (!a.getMatrix().equals(b.getMatrix())) {
            return false;
        } else if (!a.getScissor().equals(b.getScissor())) {
            return false;
        } else {
            return switch (a.getType()) {
                case TEXT_CHARACTER, RECTANGLE_TEXTURED -> {
                    RectangleState aState = (RectangleState)a.getOperand();
                    RectangleState bState = (RectangleState)b.getOperand();
                    yield aState.getTexture() == bState.getTexture();
                }
                case BREAK_BATCH -> false;
                default -> true;
            };
        }
    }

    /**
     * Draws a run of calls as one indexed draw: their index ranges are back to back, so the first
     * call's offset plus the summed index counts covers all of them.
     */
    private void flushBatch(DrawList drawList, int batchStart, int batchSize, List calls) {
        int totalElements = 0;
        for (int i = 0; i < batchSize; i++) {
            totalElements += ((DrawCall)calls.get(batchStart + i)).getIndexCount();
        }

        DrawCall drawCall = (DrawCall)calls.get(batchStart);
        if (totalElements != 0) {
            // Only the first scissor, the full-screen base set by beginFrame, goes to glScissor;
            // the whole stack is passed to the shader below.
            Bounds scissor = (Bounds)drawCall.getScissor().getFirst();
            if (!scissor.equals(this.lastScissor)) {
                // GL scissor origin is bottom-left
                int minY = this.screenHeight - (int)(scissor.getY() + scissor.getHeight());
                glScissor((int)scissor.getX(), minY, (int)scissor.getWidth(), (int)scissor.getHeight());
                this.lastScissor = new Bounds(scissor);
            }

            // Each scissor is flipped to a bottom-left origin using the height from the
            // configuration, then handed to the shader as x, y, width, height.
            Vector4f[] scissors = new Vector4f[drawCall.getScissor().size()];

            for(int i = 0; i < drawCall.getScissor().size(); ++i) {
                Bounds s = (Bounds)drawCall.getScissor().get(i);
                float y = this.configuration.getScreenSize().y - (s.getY() + s.getHeight());
                scissors[i] = new Vector4f(s.getX(), y, s.getWidth(), s.getHeight());
            }

            // Each type binds its program and uniforms; textured and text calls bind the first
            // call's texture on unit 0, and every drawn type binds the level's metadata buffer at
            // index 0.
            switch (drawCall.getType()) {
                case TEXT_CHARACTER:
                    glUseProgram(this.msdfRectangleShader.getHandle());
                    this.msdfRectangleShader.setMatrix(drawCall.getMatrix());
                    this.msdfRectangleShader.getUScissorCount().setInt(drawCall.getScissor().size());
                    this.msdfRectangleShader.getUScissors().setVector4Array(scissors);
                    glActiveTexture(GL_TEXTURE0);
                    glBindTexture(GL_TEXTURE_2D, ((RectangleState)drawCall.getOperand()).getTexture());
                    glBindBufferBase(37074, 0, drawList.getMetadataBuffer().getHandle());
                    break;
                case RECTANGLE_TEXTURED:
                    glUseProgram(this.texturedRectangleShader.getHandle());
                    this.texturedRectangleShader.setMatrices(drawCall.getMatrix());
                    this.texturedRectangleShader.getUScissorCount().setInt(drawCall.getScissor().size());
                    this.texturedRectangleShader.getUScissors().setVector4Array(scissors);
                    glActiveTexture(GL_TEXTURE0);
                    glBindTexture(GL_TEXTURE_2D, ((RectangleState)drawCall.getOperand()).getTexture());
                    glBindBufferBase(37074, 0, drawList.getMetadataBuffer().getHandle());
                    break;
                case RECTANGLE_COLORED:
                    glUseProgram(this.coloredRectangleShader.getHandle());
                    this.coloredRectangleShader.setMatrices(drawCall.getMatrix());
                    this.coloredRectangleShader.getUScissorCount().setInt(drawCall.getScissor().size());
                    this.coloredRectangleShader.getUScissors().setVector4Array(scissors);
                    glBindBufferBase(37074, 0, drawList.getMetadataBuffer().getHandle());
                    break;
                // The glass shader reads the framebuffer named Prev Game Buffer as its texture and
                // takes its refraction, light, bevel and corner settings from UserInterfaceModule;
                // scale and aberration are fixed at 1 and the tint is fully transparent.
                case LIQUID_GLASS:
                    GlFramebuffer prevGameBuffer = FramebufferPool.INSTANCE.get("Prev Game Buffer");
                    glUseProgram(this.liquidGlassShader.getHandle());
                    this.liquidGlassShader.setMatrices(drawCall.getMatrix());
                    this.liquidGlassShader.getUScissorCount().setInt(drawCall.getScissor().size());
                    this.liquidGlassShader.getUScissors().setVector4Array(scissors);
                    this.liquidGlassShader.getScreenSize().setVector2(new Vector2f(screenWidth, screenHeight));
                    this.liquidGlassShader.getUCornerSmoothing().setFloat(UserInterfaceModule.glassCornerSmoothing.getValue().floatValue());
                    this.liquidGlassShader.getUScale().setFloat(1f);
                    this.liquidGlassShader.getUNodeToTileSpace().setMatrix3(new Matrix3f().identity());
                    this.liquidGlassShader.getUTileToNodeSpace().setMatrix3(new Matrix3f().identity());
                    this.liquidGlassShader.getURefractionIntensity().setFloat(UserInterfaceModule.glassRefractionIntensity.getValue().floatValue());
                    this.liquidGlassShader.getURefractionDistance().setFloat(UserInterfaceModule.glassRefractionDepth.getValue().floatValue());
                    this.liquidGlassShader.getULightIntensity().setFloat(UserInterfaceModule.glassLightIntensity.getValue().floatValue());
                    // The light angle setting is in degrees, while the uniform takes radians.
                    this.liquidGlassShader.getULightAngle().setFloat((float) Math.toRadians(UserInterfaceModule.glassLightAngle.getValue().floatValue()));
                    this.liquidGlassShader.getUBevelSize().setFloat(UserInterfaceModule.glassBevelSize.getValue().floatValue());
                    this.liquidGlassShader.getUChromaticAberration().setFloat(1f);
                    this.liquidGlassShader.getUTintColor().setColor(new Color(0, 0, 0, 0));

                    glActiveTexture(GL_TEXTURE0);
                    glBindTexture(GL_TEXTURE_2D, prevGameBuffer.getColorTextureId());

                    glBindBufferBase(37074, 0, drawList.getMetadataBuffer().getHandle());
                    break;
                // Any other type, BREAK_BATCH included, draws nothing.
                default:
                    return;
            }

            drawList.getVao().bind();
            // The byte offset is the first index times four, because each index is a 32-bit int.
            glDrawElements(4, totalElements, 5125, drawCall.getIndexOffset() * 4);
            drawList.getVao().unbind();
            glDisable(2960);

            // Puts back the game's texture binding and active unit captured before the flush, so
            // the next batch and the game find them unchanged.
            glBindTexture(GL_TEXTURE_2D, cachedTextureBinding);
            glActiveTexture(cachedActiveTexture);

            glUseProgram(0);
        }
    }

    /**
     * True only when the last renderBlur actually flushed blur rectangles.
     */
    public boolean isBlurApplied() {
        return this.blurApplied;
    }

    /**
     * Snapshots the GL state this class changes into 29 slots: 0 vertex array, 1 program, 2-5
     * viewport, 6-9 scissor box, 10-13 color mask, 14-17 blend factors, 18-22 and 24 enable flags,
     * 23 depth write, 25 active unit, 26 its 2D texture, 27 unit 0's 2D texture, 28 framebuffer.
     */
    private static int[] captureMinecraftState() {
        int[] s = new int[29];
        s[0] = glGetInteger(GL_VERTEX_ARRAY_BINDING);
        s[1] = glGetInteger(GL_CURRENT_PROGRAM);
        s[28] = glGetInteger(GL_FRAMEBUFFER_BINDING);
        int[] tmp = new int[4];
        glGetIntegerv(GL_VIEWPORT, tmp);
        System.arraycopy(tmp, 0, s, 2, 4);
        glGetIntegerv(GL_SCISSOR_BOX, tmp);
        System.arraycopy(tmp, 0, s, 6, 4);
        glGetIntegerv(GL_COLOR_WRITEMASK, tmp);
        System.arraycopy(tmp, 0, s, 10, 4);
        s[14] = glGetInteger(GL_BLEND_SRC_RGB);
        s[15] = glGetInteger(GL_BLEND_DST_RGB);
        s[16] = glGetInteger(GL_BLEND_SRC_ALPHA);
        s[17] = glGetInteger(GL_BLEND_DST_ALPHA);
        s[18] = glIsEnabled(GL_BLEND) ? 1 : 0;
        s[19] = glIsEnabled(GL_DEPTH_TEST) ? 1 : 0;
        s[20] = glIsEnabled(GL_CULL_FACE) ? 1 : 0;
        s[21] = glIsEnabled(GL_SCISSOR_TEST) ? 1 : 0;
        s[22] = glIsEnabled(GL_STENCIL_TEST) ? 1 : 0;
        s[23] = glGetInteger(GL_DEPTH_WRITEMASK) != 0 ? 1 : 0;
        s[24] = glIsEnabled(GL_POLYGON_OFFSET_FILL) ? 1 : 0;
        s[25] = glGetInteger(GL_ACTIVE_TEXTURE);
        s[26] = glGetInteger(GL_TEXTURE_BINDING_2D);
        // Unit 0's binding is read by switching to it briefly; the original unit is then made
        // active again.
        glActiveTexture(GL_TEXTURE0);
        s[27] = glGetInteger(GL_TEXTURE_BINDING_2D);
        glActiveTexture(s[25]);
        return s;
    }

    /**
     * Reapplies a snapshot taken by captureMinecraftState.
     */
    private static void restoreMinecraftState(int[] s) {
        glBindFramebuffer(GL_FRAMEBUFFER, s[28]);
        glBindVertexArray(s[0]);
        glUseProgram(s[1]);
        glViewport(s[2], s[3], s[4], s[5]);
        glScissor(s[6], s[7], s[8], s[9]);
        glColorMask(s[10] != 0, s[11] != 0, s[12] != 0, s[13] != 0);
        glBlendFuncSeparate(s[14], s[15], s[16], s[17]);
        glDepthMask(s[23] != 0);
        toggle(GL_BLEND, s[18]);
        toggle(GL_DEPTH_TEST, s[19]);
        toggle(GL_CULL_FACE, s[20]);
        toggle(GL_SCISSOR_TEST, s[21]);
        toggle(GL_STENCIL_TEST, s[22]);
        toggle(GL_POLYGON_OFFSET_FILL, s[24]);
        // Unit 0 is restored first and the original active unit last, so that unit ends active
        // with its own binding; when it is unit 0 itself, both writes set the same texture.
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, s[27]);
        glActiveTexture(s[25]);
        glBindTexture(GL_TEXTURE_2D, s[26]);
    }

    private static void toggle(int cap, int on) {
        if (on != 0) {
            glEnable(cap);
        } else {
            glDisable(cap);
        }
    }

    /**
     * Draws the BLUR level into a pooled framebuffer whose color texture becomes blurMask. Every
     * path clears the queued calls of all levels and nulls the configuration, so beginFrame must
     * run again before more drawing is flushed.
     */
    public void renderBlur() {
        List<DrawCall> blurCalls = this.drawCalls.get(Level.BLUR);
        // With nothing to blur, blurApplied turns false and blurMask keeps the texture from an
        // earlier frame.
        if (blurCalls.isEmpty()) {
            this.blurApplied = false;
            this.drawCalls.clear();
            this.lastScissor = null;
            this.configuration = null;
            return;
        }

        long timeNanos = this.startNanos;
        // Because the name uses the instance's start time, each frame gets the same framebuffer
        // back; it is cleared to transparent before drawing.
        GlFramebuffer postProcessFramebuffer = FramebufferPool.INSTANCE.get("Velvet Renderer [Blur] [" + timeNanos + "]");
        postProcessFramebuffer.clear(0, 0, 0, 0);
        this.blurMask = postProcessFramebuffer.getColorTextureId();

        boolean blendEnabled = glIsEnabled(GL_BLEND);
        boolean depthEnabled = glIsEnabled(GL_DEPTH_TEST);
        boolean cullEnabled = glIsEnabled(GL_CULL_FACE);

        // The game's texture state is cached so flushBatch can restore it after each batch.
        int[] mcState = captureMinecraftState();
        this.cachedActiveTexture = mcState[25];
        this.cachedTextureBinding = mcState[27];

        // Sets up drawing state for the UI: viewport over the full target, alpha blending and
        // scissor on, depth test, depth writes and face culling off.
        glViewport(0, 0, this.screenWidth, this.screenHeight);
        glEnable(GL_BLEND);
        glEnable(GL_SCISSOR_TEST);
        glDisable(GL_DEPTH_TEST);
        glDepthMask(false);
        glDisable(GL_CULL_FACE);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

        glPushDebugGroup(GL_DEBUG_SOURCE_APPLICATION, 0, "Velvet Renderer");

        List<DrawCall> calls = blurCalls;
        if (calls.isEmpty()) {
            this.blurApplied = false;
        } else if ((Minecraft.getInstance().gui.screen() instanceof ClickGuiScreen || Minecraft.getInstance().gui.screen() instanceof HudEditorScreen) && ImmediateGui.getContext().hasOpenPopups() && UserInterfaceModule.getBlurMode() == RenderManager.UserInterfaceBlurMode.FIVE_PASS_KAWASE_BLUR) {
            this.blurApplied = false;
        } else {
            this.blurApplied = true;

            // Blur rectangles render into the mask framebuffer, not onto the screen.
            postProcessFramebuffer.bind();
            this.flushLevel(Level.BLUR, calls);
            postProcessFramebuffer.unbind();

            this.drawCalls.clear();
        }

        this.drawCalls.clear();
        glPopDebugGroup();

        if (!blendEnabled) glDisable(GL_BLEND);
        if (depthEnabled) glEnable(GL_DEPTH_TEST);
        if (cullEnabled) glEnable(GL_CULL_FACE);
        glDisable(GL_SCISSOR_TEST);

        // The snapshot restore runs last, so it overrides the individual flags set just above.
        restoreMinecraftState(mcState);

        this.lastScissor = null;
        this.configuration = null;
    }

    /**
     * Flushes every level except BLUR in Level declaration order, so that order is the stacking
     * order; it does nothing without a configuration or without queued calls.
     */
    public void renderLevels() {
        if (this.configuration == null) return;

        boolean hasCalls = false;
        for (Level level : Level.values()) {
            if (!this.drawCalls.get(level).isEmpty()) {
                hasCalls = true;
                break;
            }
        }
        if (!hasCalls) {
            this.configuration = null;
            return;
        }

        long timeNanos = this.startNanos;
        FramebufferPool.INSTANCE.get("Velvet Renderer [Blur] [" + timeNanos + "]");

        boolean blendEnabled = glIsEnabled(GL_BLEND);
        boolean depthEnabled = glIsEnabled(GL_DEPTH_TEST);
        boolean cullEnabled = glIsEnabled(GL_CULL_FACE);

        int[] mcState = captureMinecraftState();
        this.cachedActiveTexture = mcState[25];
        this.cachedTextureBinding = mcState[27];

        glViewport(0, 0, this.screenWidth, this.screenHeight);
        glEnable(GL_BLEND);
        glEnable(GL_SCISSOR_TEST);
        glDisable(GL_DEPTH_TEST);
        glDepthMask(false);
        glDisable(GL_CULL_FACE);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
        glPushDebugGroup(GL_DEBUG_SOURCE_APPLICATION, 0, "Velvet Renderer");

        // In five-pass Kawase mode, with blur calls queued and the click GUI or HUD editor open,
        // the main game target is blurred, given as both source and destination, before the UI
        // levels draw over it.
        if (UserInterfaceModule.getBlurMode() == RenderManager.UserInterfaceBlurMode.FIVE_PASS_KAWASE_BLUR) {
            List<DrawCall> blurCalls = drawCalls.get(Level.BLUR);
            if (!blurCalls.isEmpty() && (Minecraft.getInstance().gui.screen() instanceof ClickGuiScreen || Minecraft.getInstance().gui.screen() instanceof HudEditorScreen)) {
                ((KawaseBlur) UserInterfaceModule.getBlurMode().getBlur()).drawPasses(
                        FramebufferUtils.wrapMinecraftFramebuffer(Minecraft.getInstance().gameRenderer.mainRenderTarget()),
                        FramebufferUtils.wrapMinecraftFramebuffer(Minecraft.getInstance().gameRenderer.mainRenderTarget()),
                        -1, new int[]{1, 2, 3, 4, 5}
                );
            }
        }

        // BLUR is left to renderBlur, and its DrawList is not emptied here.
        for (Level level : Level.values()) {
            if (level != Level.BLUR) {
                List<DrawCall> levelCalls = this.drawCalls.get(level);
                if (!levelCalls.isEmpty()) {
                    this.flushLevel(level, levelCalls);
                }
            }
        }

        glPopDebugGroup();

        if (!blendEnabled) glDisable(GL_BLEND);
        if (depthEnabled) glEnable(GL_DEPTH_TEST);
        if (cullEnabled) glEnable(GL_CULL_FACE);
        glDisable(GL_SCISSOR_TEST);
        // Depth writes are switched on, then the snapshot restore sets the game's saved value.
        glDepthMask(true);

        restoreMinecraftState(mcState);
        // Clears the queued calls, BLUR's included; the configuration stays set.
        this.drawCalls.clear();
    }

    /**
     * Drops whatever was queued and not drawn, so a level that no flush emptied (BLUR when no
     * blur ran) starts the next frame empty.
     */
    public void reset() {
        // Empties the lists and resets the offsets for every level, the same steps flushLevel
        // takes for one level.
        this.drawCalls.clear();
        for (DrawList drawList : this.drawLists.values()) {
            drawList.getVertices().clear();
            drawList.getIndices().clear();
            drawList.getMetadataDrawCalls().clear();
            drawList.setVertexOffset(0);
            drawList.setIndexOffset(0);
        }
    }

    /**
     * The count includes the base full-screen entry, so it is 1 after beginFrame with nothing
     * pushed.
     */
    public int getScissorCount() {
        return this.scissorStack.getScissors().size();
    }

    // Formatting-code palette: 0-15 are the text colors, 16-31 their darker shadow variants
    static {
        CODE_COLORS = new int[32][4];

        for (int i = 0; i < 32; ++i) {
            // Bit 3 adds 85 to every channel and bits 2, 1 and 0 add 170 to red, green and blue;
            // e.g. i = 9 has bits 3 and 0 set, giving (85, 85, 255).
            int shadow = (i >> 3 & 1) * 85;
            int r = (i >> 2 & 1) * 170 + shadow;
            int g = (i >> 1 & 1) * 170 + shadow;
            int b = (i >> 0 & 1) * 170 + shadow;
            // Index 6 would be (170, 170, 0); red is raised to 255.
            if (i == 6) {
                r += 85;
            }

            // Rows 16-31 repeat the pattern at a quarter of the brightness, e.g. row 31 takes
            // (255, 255, 255) down to (63, 63, 63).
            if (i >= 16) {
                r /= 4;
                g /= 4;
                b /= 4;
            }

            CODE_COLORS[i][0] = r;
            CODE_COLORS[i][1] = g;
            CODE_COLORS[i][2] = b;
            // Alpha is always fully opaque.
            CODE_COLORS[i][3] = 255;
        }
    }
}
