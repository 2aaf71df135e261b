/*
 * A full-window HUD editing screen held in a static instance that createInstance replaces. Each
 * frame it uses the HUD scale, dims the game behind it, draws the editor canvas, and then tells
 * the HUD widget service to stay in editor mode. While the screen is closing, it switches the
 * service back to normal mode.
 */
package dalrevio.gui;

import java.awt.Color;

import dalrevio.hud.HudEditorCanvas;
import dalrevio.hud.HudElement;
import dalrevio.hud.HudWidgetService;
import dalrevio.hud.HudWidgetServicePresenceMode;
import dalrevio.render.Bounds;
import dalrevio.render.RectangleState;
import dalrevio.render.RenderManager;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class UserInterfaceEditorScreen extends ClientScreen {
	@Getter
	private static UserInterfaceEditorScreen instance;

	/**
	 * Null until buildContent runs; toggleSnapping does nothing before that.
	 */
	private HudEditorCanvas editorCanvas;
	@Getter
	@Setter
	private HudElement draggedWidget;

	public UserInterfaceEditorScreen() {
		super(Component.nullToEmpty("User Interface Editor"), false);
	}

	public void toggleSnapping() {
		if (editorCanvas != null) {
			editorCanvas.toggleSnapping();
		}
	}

	public static void createInstance() {
		instance = new UserInterfaceEditorScreen();
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// Matches the HUD scale so widgets in the editor line up with where they render in game.
		fixedScale = RenderManager.getHudScale();

		// The dimming overlay is drawn before super so the canvas appears on top of it.
		renderer.drawRectangle(RectangleState.builder()
			.setBounds(new Bounds(0.0F, 0.0F, gameClient.getWindow().getScreenWidth(), gameClient.getWindow().getScreenHeight()))
			.color(new Color(0, 0, 0, 120))
			.build());

		super.extractRenderState(graphics, mouseX, mouseY, partialTick);

		HudWidgetService hudService = HudWidgetService.getInstance();

		// Set on every frame, so the mode follows the closing state without a separate close hook.
		if (isClosing()) {
			hudService.setPresenceMode(HudWidgetServicePresenceMode.NORMAL);
		} else {
			hudService.setPresenceMode(HudWidgetServicePresenceMode.EDITOR);
		}
	}

	@Override
	public void buildContent(Container container) {
		// Each build creates a fresh canvas and replaces the reference used by toggleSnapping.
		container.addChild(editorCanvas = new HudEditorCanvas());
	}
}
