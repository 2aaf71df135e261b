/*
 * Draws a staff list panel as a stack of rows built with HudRowBuilder. The rows are a header with
 * an icon and the total count, up to eight staff rows showing name, rank and an optional presence
 * tag, and an optional alert row. All rows are measured first to set the animated width target.
 * They are then drawn at a fixed vertical step inside a scissor the size of the animated panel,
 * and that size is returned.
 */
package dalrevio.hud;

import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.SuisseMediumFont;
import dalrevio.module.utility.AntiVanishModule;
import dalrevio.module.utility.StaffListModule;
import dalrevio.render.Bounds;
import dalrevio.render.Renderer;
import dalrevio.service.ThemeManager;
import dalrevio.theme.ColorPalette;

import eu.syrino.misc.misc.GameAccessor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.joml.Vector2f;

@HudDescriptor(name = "Staff", icon = 'S')
public class StaffHud extends HudElement implements GameAccessor {

    /**
     * Caps how many staff rows are drawn; the header count still shows the full list size.
     */
    private static final int MAX_ROWS = 8;
    private static final float ROW_HEIGHT = 36.0F;
    /**
     * The step is 2 units more than the row height, leaving a 2-unit gap between rows, and the
     * panel height subtracts the trailing gap.
     */
    private static final float ROW_STEP = 38.0F;

    private static final Color NAME_COLOR = Color.WHITE;
    private static final Color RANK_COLOR = new Color(130, 195, 255);
    private static final Color VANISHED_COLOR = new Color(255, 90, 90);
    private static final Color SPECTATOR_COLOR = new Color(255, 185, 90);
    private static final Color ALERT_COLOR = new Color(255, 110, 110);
    private static final Color COUNT_COLOR = new Color(165, 165, 165);

    @Override
    public Vector2f render(Renderer renderer) {
        super.render(renderer);
        setScaleTarget(1.0F);
        // With no player, the panel collapses to its 96-unit minimum width and a single row height
        // without querying either module.
        if (gameClient.player == null) {
            setWidthTarget(96.0F);
            return new Vector2f(96.0F, ROW_HEIGHT);
        }

        List<StaffListModule.StaffView> rows = StaffListModule.hudRows();
        // A null alert means no alert row is added.
        String alert = AntiVanishModule.latestAlert(8_000L);

        WidgetRenderer widgetRenderer = HudWidgetService.getInstance().getWidgetRenderer();
        Font font = FontService.getInstance().getFont(SuisseMediumFont.class);
        ColorPalette theme = ThemeManager.getTheme();

        List<HudRowBuilder> builders = new ArrayList<>();
        HudRowBuilder header = new HudRowBuilder(widgetRenderer, 8.0F, 1.0F, getAnimatedScale());
        header.addSpacer(8.0F);
        header.addIcon('S', 12, theme.getColorForOffset(0L));
        // The negative spacer pulls the title back toward the icon.
        header.addSpacer(-4.0F);
        header.addText(font, "Staff", NAME_COLOR);
        header.addSpacer(4.0F);
        header.addText(font, String.valueOf(rows.size()), COUNT_COLOR);
        builders.add(header);

        int visibleRows = Math.min(rows.size(), MAX_ROWS);
        for (int i = 0; i < visibleRows; i++) {
            StaffListModule.StaffView view = rows.get(i);
            HudRowBuilder builder = new HudRowBuilder(widgetRenderer, 8.0F, 1.0F, getAnimatedScale());
            builder.addSpacer(8.0F);
            builder.addText(font, view.name(), NAME_COLOR);
            builder.addSpacer(4.0F);
            builder.addText(font, view.rank(), RANK_COLOR);

            // Only VANISHED and SPECTATOR add a coloured tag; any other presence shows name and
            // rank alone.
            if ("VANISHED".equals(view.presence())) {
                builder.addSpacer(4.0F);
                builder.addText(font, "VANISHED", VANISHED_COLOR);
            } else if ("SPECTATOR".equals(view.presence())) {
                builder.addSpacer(4.0F);
                builder.addText(font, "SPECTATOR", SPECTATOR_COLOR);
            }
            builders.add(builder);
        }

        if (alert != null) {
            // Alerts longer than 48 characters are cut to their first 48.
            String clipped = alert.length() > 48 ? alert.substring(0, 48) : alert;
            HudRowBuilder builder = new HudRowBuilder(widgetRenderer, 8.0F, 1.0F, getAnimatedScale());
            builder.addSpacer(8.0F);
            builder.addText(font, clipped, ALERT_COLOR);
            builders.add(builder);
        }

        // The width target is the widest row, but never less than 96.
        float measured = 96.0F;
        for (HudRowBuilder builder : builders) {
            measured = Math.max(measured, builder.getWidth());
        }
        setWidthTarget(measured);

        // Rows are laid out with the animated width rather than the measured one, so while the
        // width grows the scissor clips them.
        float width = getWidthAnimation();
        // For example, the header plus three staff rows gives 4 * 38 - 2 = 150.
        float height = builders.size() * ROW_STEP - 2.0F;
        Vector2f origin = new Vector2f(getBounds().getX(), getBounds().getY());
        // This push must be matched by the popScissor after the draw loop, or later HUD drawing
        // stays clipped.
        renderer.pushScissor(new Bounds(origin.x, origin.y, width, height));

        for (int i = 0; i < builders.size(); i++) {
            Vector2f position = new Vector2f(origin.x, origin.y + i * ROW_STEP);
            builders.get(i).draw(renderer, position, width);
        }

        renderer.popScissor();
        return new Vector2f(width, height);
    }
}
