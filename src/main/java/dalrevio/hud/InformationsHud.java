/*
 * Shows a HUD row with the server tick rate and the player's speed, each shown only if selected in
 * a setting. A tick listener keeps the shared fields tps and bps up to date, and render reads them
 * each frame. Render eases the tick rate toward its latest value and lays out the selected
 * readouts in a row clipped to the animated width.
 */
package dalrevio.hud;

import dalrevio.EventListener;
import dalrevio.event.TickEvent;
import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.SuisseMediumFont;
import dalrevio.render.Bounds;
import dalrevio.render.Renderer;
import dalrevio.service.EventBus;
import dalrevio.service.ThemeManager;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.Ease;

import eu.syrino.misc.misc.GameAccessor;

import java.awt.Color;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector2f;

@HudDescriptor(
		name = "Informations",
		icon = 'Y'
)
public class InformationsHud extends HudElement implements GameAccessor {
	private static final SettingGroup MAIN_GROUP = new SettingGroup("Main");
	/**
	 * Both readouts are passed in as initial values, and render checks each one with isSelected,
	 * so either, both or neither may be shown.
	 */
	private static final EnumSetting<InformationsHudComponent> component = new EnumSetting<>(
			"Component",
			true,
			MAIN_GROUP,
			InformationsHudComponent.TPS,
			InformationsHudComponent.BPS
	);

	/**
	 * Stays null until the first frame with TPS selected, after which AnimatedFloat.update's
	 * result is stored and passed back in each frame.
	 */
	private AnimatedFloat animatedTps = null;
	private int tickCount = 0;
	private long lastTpsTime = System.currentTimeMillis();
	private double tps = 20.0;

	private Vec3 lastPosition = new Vec3(0, 0, 0);
	private long lastBpsTime = System.currentTimeMillis();
	private double bps = 0.0;

	public InformationsHud() {
		EventBus.getInstance().register(this);
	}

	// Counts ticks per second (capped at 20) and measures the player's speed in blocks per second
	private final EventListener<TickEvent> tickListener = (event) -> {
		this.tickCount++;
		long currentTime = System.currentTimeMillis();
		long elapsedTime = currentTime - lastTpsTime;

		if (elapsedTime >= 1000) {
			// For example, 21 ticks over 1050 ms give 21 / 1.05 = 20.0, and 19 ticks over 1000 ms
			// give 19.0.
			this.tps = tickCount / (elapsedTime / 1000.0);
			if (this.tps > 20.0) this.tps = 20.0;

			// Because the count and start time reset only when a window closes, each value is an
			// average over at least one second.
			this.tickCount = 0;
			this.lastTpsTime = currentTime;
		}

		LocalPlayer player = gameClient.player;
		// With no player, only the TPS window advances, and the BPS timestamp and last position
		// keep their values.
		if (player == null) return;

		long nowBps = System.currentTimeMillis();
		double seconds = (nowBps - lastBpsTime) / 1000.0;
		// Ticks closer than most of a tick (catch-up ticks after a lag spike) are folded into the
		// next measurement.
		if (seconds < 0.04) return;

		Vec3 pos = player.position();
		double distance = pos.distanceTo(lastPosition);
		// This is the distance covered since the previous measurement, divided by the time since
		// that measurement.
		bps = distance / seconds;

		lastPosition = pos;
		lastBpsTime = nowBps;
	};

	@Override
	public Vector2f render(Renderer renderer) {
		super.render(renderer);

		this.setScaleTarget(1f);

		Vector2f position = new Vector2f(getBounds().getX(), getBounds().getY());

		final WidgetRenderer widgetRenderer = HudWidgetService
				.getInstance()
				.getWidgetRenderer();
		final Font font = FontService.getInstance()
				.getFont(SuisseMediumFont.class);

		boolean hasContent = false;
		long colorOffset = 0;
		HudRowBuilder row = new HudRowBuilder(widgetRenderer, 8f, 1f, this.getAnimatedScale());

		row.addSpacer(8f);

		if (component.isSelected(InformationsHudComponent.TPS)) {
			this.animatedTps = AnimatedFloat.update(this.animatedTps, Animation.builder()
					.setTo((float) this.tps)
					.setEase(Ease.SINE_OUT)
					.setDuration(0.5f)
					.build());

			// colorOffset grows by 250 before each icon, so a lone readout gets offset 250, and
			// BPS gets 500 only when TPS comes before it.
			row.addIcon('N', 12, ThemeManager.getTheme().getColorForOffset(colorOffset += 250));
			row.addSpacer(-4f);
			// Rounds to two decimals, so an eased value of 19.0476 becomes 1905 / 100.0 = 19.05.
			row.addText(font, String.valueOf(Math.round(this.animatedTps.getValue() * 100.0) / 100.0), Color.white);
			row.addSpacer(2f);
			row.addSmallText(font, "TPS", new Color(255, 255, 255, 184), false);

			// The splitter is added only between the two readouts, never after a lone one.
			if (component.isSelected(InformationsHudComponent.BPS)) {
				row.addSplitter();
			}

			hasContent = true;
		}

		if (component.isSelected(InformationsHudComponent.BPS)) {
			row.addIcon('I', 12, ThemeManager.getTheme().getColorForOffset(colorOffset += 250));
			row.addSpacer(-4f);
			row.addText(font, String.valueOf(Math.round(this.bps * 100.0) / 100.0), Color.white);
			row.addSpacer(2f);
			row.addSmallText(font, "BPS", new Color(255, 255, 255, 184), false);

			hasContent = true;
		}

		if (hasContent) {
			// Clips drawing to the current animated width and a height of 36, so content past the
			// width reached so far stays hidden.
			renderer.pushScissor(new Bounds(
					position.x,
					position.y,
					this.getWidthAnimation(),
					36f
			));

			float width = row.draw(renderer, new Vector2f(position.x, position.y), this.getWidthAnimation());

			renderer.popScissor();

			// The full row width becomes the new target, so later frames animate toward it.
			this.setWidthTarget(row.getWidth());

			return new Vector2f(width, 36f);
		}

		// With nothing selected, nothing is drawn and a zero size is returned.
		return new Vector2f(0, 0);
	}

	enum InformationsHudComponent { TPS, BPS };
}
