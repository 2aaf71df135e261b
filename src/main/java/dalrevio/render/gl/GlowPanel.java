/*
 * A rounded, scrollable panel that lists one theme-selection control for each built-in theme,
 * sorted by name ignoring case, followed by a custom-theme control. Each render pass feeds the
 * scroll controller's offset into a fresh vertical layout. Inside a scissor clip it then draws a
 * textured glow background and a gradient outline, lays out and draws the children, and finally
 * draws a glow that follows the mouse.
 */
package dalrevio.render.gl;

import dalrevio.gui.Control;
import dalrevio.gui.CustomThemeSelectionControl;
import dalrevio.gui.Panel;
import dalrevio.gui.ScrollController;
import dalrevio.gui.ThemeSelectionControl;
import dalrevio.gui.VerticalLayout;
import dalrevio.render.Bounds;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.service.ResourceService;
import dalrevio.service.ThemeManager;
import dalrevio.theme.ColorPalette;
import dalrevio.theme.CustomColorPalette;
import dalrevio.util.TextureUtils;

import java.awt.Color;
import java.util.Comparator;

import org.joml.Vector2f;

public class GlowPanel extends Panel {

    /**
     * Both glow textures are loaded once per panel in the constructor; after that they are only
     * read when drawing.
     */
    private final int glowTexture;
    private final int glowCircleTexture;
    /**
     * Collects wheel input from mouseScrolled, and render reads its offset each frame after
     * calling update.
     */
    private final ScrollController scrollController = new ScrollController();

    public GlowPanel(Bounds bounds) {
        super(bounds, 12.0f);

        glowTexture = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance().getResourceBytes("glows/glow.png"));
        glowCircleTexture = TextureUtils.loadTextureWithMipmaps(ResourceService.getInstance().getResourceBytes("glows/glow_circle.png"));

        // Custom palettes are left out of this list, and a single CustomThemeSelectionControl is
        // appended after the sorted entries instead. Adding the children in sorted order makes the
        // vertical layout show them alphabetically.
        ThemeManager.getInstance().getThemes()
                .filter(theme -> !(theme instanceof CustomColorPalette))
                .sorted(Comparator.comparing(ColorPalette::getName, String.CASE_INSENSITIVE_ORDER))
                .map(ThemeSelectionControl::new)
                .forEach(this::addChild);

        addChild(new CustomThemeSelectionControl());
    }

    @Override
    public void mouseScrolled(Vector2f scroll) {
        // Only records the scroll, so the offset reaches the layout on the next render.
        scrollController.scrollBy(scroll);
    }

    @Override
    public void render(Renderer renderer) {
        // Update scrolling
        scrollController.update(this);

        // Apply consistent spacing for all controls
        for (int i = 0; i < this.getChildren().size(); i++) {
            Control control = this.getChildren().get(i);
            // Margins are reset on every frame, so any margin set on a child elsewhere is
            // overwritten with 12 on each side.
            control.getMargin().setAll(12.0f);
            control.getMargin().setLeft(12.0f);
        }

        // A new layout is built each frame so that it carries the current scroll offset, and
        // setLayout replaces the previous one.
        VerticalLayout layout = new VerticalLayout();

        // Apply scroll offset
        layout.setYOffset(scrollController.getScrollY());

        this.setLayout(layout);

        // Set up clipping for scrollable content
        renderer.pushScissor(getScreenSpaceBounds());

        this.getScreenSpaceLocation();

        // Background
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(getScreenSpaceBounds())
                .setRounding(12.0f)
                .color(ThemeManager.getTheme().getPrimaryColor())
                .setTexture(glowTexture)
                .setGammaBoost(1.5f)
                .build());

        // Border
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(getScreenSpaceBounds())
                .setRounding(12.0f)
                .colorsHorizontal(new Color(255, 255, 255, 0), new Color(255, 255, 255, 20))
                .outlineInside(1.5f)
                .build());

        // Layout runs after the margins and the offset are set and before super.render draws the
        // children, so they appear at positions for this frame's scroll.
        relayout();
        super.render(renderer);

        // Cursor
        Vector2f mouse = this.getMousePosition(renderer);
        // The glow is 32 by 32 and centred on the mouse, so a mouse at (100, 50) gives bounds
        // starting at (84, 34). It is drawn before popScissor, which clips it to the panel.
        renderer.drawRectangle(RectangleState.builder()
                .setBounds(new Bounds(mouse.x - 16, mouse.y - 16, 32, 32))
                .color(ThemeManager.getTheme().getColorForOffset(0L))
                .setTexture(glowCircleTexture)
                .build());

        // Pop the clipping for the scrollable content
        renderer.popScissor();
    }
}
