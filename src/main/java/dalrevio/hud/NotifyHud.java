/*
 * Shows a vertical stack of toast cards, each 36 pixels tall with an icon, a severity-colored
 * description and a small vertical progress bar. Notifications enter through addNotification or
 * the static postNotification, which uses the most recently constructed instance. Each frame,
 * render starts their clocks, animates their scale and vertical slot, removes finished entries and
 * draws the cards centered on the element's bounds. In the hud editor a permanent placeholder card
 * is inserted, and it shrinks away and is removed once the editor closes.
 */
package dalrevio.hud;

import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.SuisseMediumFont;
import dalrevio.render.Bounds;
import dalrevio.render.IconRenderer;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.render.gl.GlyphIconRenderer;
import dalrevio.render.gl.ShaderProgram;
import dalrevio.service.KeySequenceService;
import dalrevio.service.ThemeManager;
import dalrevio.setting.EnumSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.Ease;

import java.awt.Color;
import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

import org.joml.Matrix4f;
import org.joml.Vector2f;

import static org.lwjgl.glfw.GLFW.GLFW_KEY_I;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_CONTROL;

@HudDescriptor(name = "Notify", icon = 'V')
public class NotifyHud extends HudElement
{
	/**
	 * Set by the constructor, so it refers to the last NotifyHud created; postNotification does
	 * nothing while it is null.
	 */
	@Getter
	private static NotifyHud notifyInstance;

	private static final SettingGroup generic = new SettingGroup("Generic");

	enum NotifyHudPresenceMode
	{
		QUEUE, ALL
	}

	/**
	 * QUEUE shows at most four cards and runs only the first card's timer, drawing each later card
	 * 0.1 smaller; ALL shows every card and starts each timer on its first frame.
	 */
	private static final EnumSetting<NotifyHudPresenceMode> presenceMode = new EnumSetting<>("Presence Mode", false, generic, new NotifyHudPresenceMode[]{ NotifyHudPresenceMode.QUEUE });

	/**
	 * Shared by the key-sequence callback, addNotification and render, which removes finished
	 * entries from it.
	 */
	private ArrayList<Notification> notifications = new ArrayList<>();
	/**
	 * Its duration is forced to Long.MAX_VALUE while editing and to 0 otherwise, which makes it
	 * shrink out and be removed.
	 */
	private final Notification editorNotification;

	public NotifyHud()
	{
		notifyInstance = this;
		editorNotification = new Notification(NotificationSeverity.INFO, "You can move me!", Long.MAX_VALUE, createIcon('V'));

		// Left control then I, in game, reloads the shaders and posts a 2.5-second info card.
		KeySequenceService.getInstance().registerSequence(KeySequenceService.KeySequence.whenInGame(new int[]{ GLFW_KEY_LEFT_CONTROL, GLFW_KEY_I }, () ->
		{
			ShaderProgram.reloadShaders();
			notifications.add(new Notification(NotificationSeverity.INFO, "Reloaded shaders!", 2500, createIcon('M')));
		}));
	}

	public void addNotification(Notification notification)
	{
		notifications.add(notification);
	}

	public static void postNotification(Notification notification)
	{
		if (getNotifyInstance() != null)
		{
			getNotifyInstance().addNotification(notification);
		}
	}

	@Override
	public Vector2f render(Renderer renderer)
	{
		super.render(renderer);

		// Iterating a copy lets the loop remove entries from the field safely; entries added
		// during this frame, including the editor placeholder below, appear from the next frame.
		ArrayList<Notification> notifications = new ArrayList<>(this.notifications);

		float startScale = 1.0f;

		float yOffset = 0;
		float newWidth = 0;
		float spacing = 8;

		WidgetRenderer widgetRenderer = HudWidgetService.getInstance().getWidgetRenderer();
		Font suisse = FontService.getInstance().getFont(SuisseMediumFont.class);

		// Index 0 puts the placeholder at the head of the queue, so its timer starts first.
		if (super.presenceMode == HudWidgetServicePresenceMode.EDITOR && !this.notifications.contains(editorNotification))
		{
			this.notifications.add(0, editorNotification);
		}

		int endIndex = presenceMode.isSelected(NotifyHudPresenceMode.QUEUE) ? Math.min(4, notifications.size()) : notifications.size();

		for (int i = 0; i < endIndex; i++)
		{
			Notification notification = notifications.get(i);

			// In QUEUE mode later cards keep startTime 0, which stops them from expiring and hides
			// their progress bar until they reach the front.
			if(presenceMode.isSelected(NotifyHudPresenceMode.QUEUE))
			{
				if(i == 0 && notification.startTime == 0)
					notification.startTime = System.currentTimeMillis();
			}
			else if(notification.startTime == 0)
				notification.startTime = System.currentTimeMillis();

			if(editorNotification == notification)
			{
				if (super.presenceMode == HudWidgetServicePresenceMode.EDITOR)
					notification.duration = Long.MAX_VALUE;
				else
					notification.duration = 0;
			}

			long elapsedTime = System.currentTimeMillis() - notification.startTime;
			// The target drops to 0 during the last 500 ms so the card shrinks out before removal;
			// e.g. with duration 2500 the shrink starts at elapsed 2000. Otherwise QUEUE targets
			// the card's queue scale (1.0, 0.9, 0.8, 0.7) and ALL targets 1.
			notification.scaleAnimation = AnimatedFloat.update(
					notification.scaleAnimation,
					Animation.<Float>builder()
							.setFrom(0f)
							.setTo(presenceMode.isSelected(NotifyHudPresenceMode.QUEUE) ? (
									startScale + (notification.startTime != 0 && elapsedTime - notification.duration > -500 ? -startScale : 0f))
									: (elapsedTime - notification.duration > -500 ? 0f : 1f)
							)
							.setDuration(0.25f)
							.setEase(Ease.SINE_OUT)
							.build()
			);

			// Expired means started, finite and past startTime + duration; the placeholder is
			// handled by the next check instead.
			if ((notification.duration != Long.MAX_VALUE && notification.startTime > 0 && notification.startTime + notification.duration < System.currentTimeMillis()) && notification != editorNotification)
			{
				this.notifications.remove(notification);
				continue;
			}

			// The placeholder is dropped only after the editor closes (duration 0) and once its
			// shrink has reached 0.
			if (notification == editorNotification && editorNotification.getScaleAnimation().getValue() == 0f && editorNotification.duration == 0)
			{
				this.notifications.remove(notification);
				continue;
			}

			// Shrinking cards give up their space gradually, so the cards below slide up through
			// yAnimation.
			float notificationHeight = (36) * notification.scaleAnimation.getValue();
			notification.yAnimation = AnimatedFloat.update(
					notification.yAnimation,
					Animation.<Float>builder()
							.setTo(yOffset)
							.setDuration(0.25f)
							.setEase(Ease.SINE_OUT)
							.build()
			);

			yOffset += notificationHeight + spacing;
			startScale -= 0.1f;

			// 4 padding + 28 icon + 8 gap + text + 12 gap before the bar + 12 trailing padding;
			// e.g. text 100 wide gives 164.
			float titleWidth = 4 + 28 + 8  + FontWidthCache.getWidth(suisse, (notification.description), 12) + 12 + 12;

			newWidth = Math.max(newWidth, titleWidth);

			Bounds notificationBounds = new Bounds(getBounds().getX() + getBounds().getWidth() / 2 - titleWidth / 2, getBounds().getY() + notification.yAnimation.getValue(), titleWidth, (36));

			// Translate, scale, translate back scales the card around its own center; the three
			// pops at the end must match these pushes.
			renderer.getMatrixStack().push(new Matrix4f().translate(notificationBounds.getX() + notificationBounds.getWidth() / 2, notificationBounds.getY() + notificationBounds.getHeight() / 2, 0));
			renderer.getMatrixStack().push(new Matrix4f().scale(notification.scaleAnimation.getValue(), notification.scaleAnimation.getValue(), 1));
			renderer.getMatrixStack().push(new Matrix4f().translate(-(notificationBounds.getX() + notificationBounds.getWidth() / 2), -(notificationBounds.getY() + notificationBounds.getHeight() / 2), 0));

			widgetRenderer.drawBackground(renderer, new Bounds(notificationBounds.getX(), notificationBounds.getY(), titleWidth, (36)));
			widgetRenderer.drawFrame(renderer, new Bounds(notificationBounds.getX() + 4, notificationBounds.getY() + 4, 28, 28));

			notification.iconRenderer.render(renderer, new Vector2f(notificationBounds.getX() + 4, notificationBounds.getY() + 4), new Vector2f(28, 28));

			//draw notification description
			TextState.TextStateBuilder dBuilder = TextState.builder()
					.setText(notification.description)
					.setFont(suisse);

			renderer.drawText(dBuilder.setColor(switch (notification.getSeverity())
			{
				case SUCCESS, INFO -> new Color(255, 255, 255);
				case WARNING -> new Color(255, 255, 0);
				case ERROR -> new Color(255, 48, 48);
			}).setSize(12).setPosition(new Vector2f(notificationBounds.getX() + 4 + 28 + 8, notificationBounds.getY() + 18 - suisse.getFontHeight(12) / 2)).build());

			// A faint 2x14 track, centered on the card's middle at y + 18, 12 pixels right of the
			// text.
			renderer.drawRectangle(RectangleState.builder().setBounds(new Bounds(notificationBounds.getX() + 4 + 28 + 8 + FontWidthCache.getWidth(suisse, (notification.description), 12) + 12, notificationBounds.getY() + 18 - (14 / 2f), 2, 14 / 1f)).color(new Color(255, 255, 255, 31)).setRounding(1).build());

			// Shifted by 500 ms so the bar is full when the shrink starts; e.g. duration 2500
			// gives 0.2 (2.8 of 14 pixels) at elapsed 0 and 1.0 at 2000.
			float multiplier = Math.max(0, ((elapsedTime + 500) / (float) notification.duration));

			float maxHeight = 14;

			// The fill grows upward from the bottom of the track in the theme's primary color.
			if (notification.startTime != 0)
				renderer.drawRectangle(RectangleState.builder().setBounds(new Bounds(notificationBounds.getX() + 4 + 28 + 8 + FontWidthCache.getWidth(suisse, (notification.description), 12) + 12, notificationBounds.getY() + 18 + (14 / 2f) - (maxHeight * multiplier), 2, maxHeight * multiplier)).color(ThemeManager.getTheme().getPrimaryColor()).setRounding(1).build());

			renderer.getMatrixStack().pop();
			renderer.getMatrixStack().pop();
			renderer.getMatrixStack().pop();
		}

		// Widest card, and total stacked height including the trailing 8-pixel gap.
		return new Vector2f(newWidth, yOffset);
	}

	public static IconRenderer createIcon(char c)
	{
		return new GlyphIconRenderer(c);
	}

	/**
	 * startTime 0 means not started; duration is in milliseconds from startTime. The animation
	 * fields are reassigned by NotifyHud.render each frame.
	 */
	@Getter
	public static class Notification
	{
		private final NotificationSeverity severity;
		private final String description;
		@Setter
		private long duration;
		private final IconRenderer iconRenderer;

		@Setter
		private long startTime = 0;

		@Setter
		public AnimatedFloat yAnimation;

		@Setter
		public AnimatedFloat scaleAnimation;

		public Notification(NotificationSeverity severity, String description, long duration, IconRenderer iconRenderer)
		{
			this.severity = severity;
			this.description = description;
			this.duration = duration;
			this.iconRenderer = iconRenderer;
		}
	}

	public enum NotificationSeverity
	{
		SUCCESS, INFO, WARNING, ERROR;
	}
}
