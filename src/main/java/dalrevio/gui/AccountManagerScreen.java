/*
 * Draws an immediate-mode account manager window and runs the account actions its buttons trigger.
 * Each frame, render clamps the selection to the stored account list and centres a 760 by 400
 * window in scaled screen space. It then draws the backdrop, header, launcher card, scrollable
 * saved list, detail panel with add-account tabs and status line, and every widget reports a click
 * from the same call that draws it. Switching, restoring, token verification and Microsoft
 * device-code sign-in report back through callbacks or background threads that clear the shared
 * busy flag, which disables conflicting buttons in the meantime. Worker threads hand every state
 * change to the client thread through Minecraft.execute, and each Microsoft attempt is numbered so
 * results from a cancelled or superseded attempt are dropped.
 */
package dalrevio.gui;

import dalrevio.account.AccountStore;
import dalrevio.account.AccountSwitcher;
import dalrevio.account.AccountType;
import dalrevio.account.MinecraftAccount;
import dalrevio.account.auth.MicrosoftAuth;
import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.SuisseMediumFont;
import dalrevio.hud.NotifyHud;
import dalrevio.module.utility.AccountManagerModule;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;
import dalrevio.service.ModuleManager;
import dalrevio.service.ThemeManager;
import dalrevio.util.AnimatedFloat;
import dalrevio.util.Animation;
import dalrevio.util.ClipboardUtils;
import dalrevio.util.ColorUtils;
import dalrevio.util.Ease;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.joml.Vector2f;

public class AccountManagerScreen extends ImmediateScreen {
	/**
	 * Shared screen created lazily by getInstance, so the tab, scroll position, field text and
	 * status survive closing and reopening.
	 */
	private static AccountManagerScreen instance;
	private static final float WINDOW_WIDTH = 760.0F;
	private static final float WINDOW_HEIGHT = 400.0F;
	private static final float HEADER_HEIGHT = 72.0F;
	private static final float LIST_WIDTH = 288.0F;
	private static final float CARD_HEIGHT = 52.0F;
	private static final float CARD_GAP = 6.0F;
	/**
	 * Hover fade per button id, kept across frames; ids such as "switch:" plus a uuid give every
	 * account's buttons their own entry.
	 */
	private final Map<String, AnimatedFloat> hoverAnimations = new LinkedHashMap<>();
	/**
	 * Index into the stored account list, or -1 for none; render pulls it back into range every
	 * frame.
	 */
	private int selected = -1;

	private static final int TAB_MICROSOFT = 0;
	private static final int TAB_SESSION = 1;
	private static final int TAB_OFFLINE = 2;
	private static final String[] TAB_LABELS = {"Microsoft", "Session", "Offline"};
	/**
	 * One of the TAB_ constants, also used as the index into TAB_LABELS.
	 */
	private int tab = TAB_MICROSOFT;
	/**
	 * Pixel offset of the saved list, clamped each frame in accountList to between zero and the
	 * overflow height.
	 */
	private float scroll = 0.0F;
	private String offlineName = "";
	private String sessionToken = "";
	private String status = "";
	private boolean statusError = false;
	/**
	 * True while a switch, restore, token check or Microsoft sign-in is pending; busyLabel says
	 * which one ("switch:" plus uuid, "restore", "Verifying…" or "Contacting Microsoft…") and
	 * doubles as button text.
	 */
	private boolean busy = false;
	private String busyLabel = "";
	/**
	 * Non-null once a sign-in code has arrived; it swaps the Microsoft tab from the start button
	 * to the code display.
	 */
	private MicrosoftAuth.DeviceCode deviceCode = null;
	/**
	 * Written on the client thread and read by the login thread through microsoftStale, hence
	 * volatile.
	 */
	private volatile boolean microsoftCancelled = false;
	/**
	 * Numbers each Microsoft sign-in attempt, so a login thread from an earlier attempt can tell
	 * that it no longer owns the screen's state.
	 */
	private volatile int microsoftAttempt = 0;
	/**
	 * Progress text shown under the device code, fed by awaitLogin's progress callback.
	 */
	private String microsoftStatus = "";
	/**
	 * Screen shown before open, returned to by onClose.
	 */
	private Screen previousScreen = null;

	private AccountManagerScreen() {
		super(Component.nullToEmpty("deadlock_accounts"), true);
	}

	/**
	 * Creates the screen on the first call and returns that same object on every later call.
	 */
	public static AccountManagerScreen getInstance() {
		if (instance == null) {
			instance = new AccountManagerScreen();
		}
		return instance;
	}

	public static void open() {
		AccountManagerScreen screen = getInstance();
		// AccountSwitcher records the launcher session before the screen appears, which the
		// launcher card and its Restore button read.
		AccountSwitcher.captureLauncherSession();
		// Remembered so closing returns here; if this screen is already showing, the value is this
		// screen itself, which onClose filters out.
		screen.previousScreen = Minecraft.getInstance().gui.screen();
		Minecraft.getInstance().gui.setScreen(screen);
	}

	@Override
	public void onClose() {
		// Makes microsoftStale true for the running attempt, so its pending callbacks and
		// awaitLogin's stop check leave the screen state alone.
		this.microsoftCancelled = true;
		// The stopped attempt's code and busy state are cleared so a reopened screen offers a new
		// sign-in.
		if (this.deviceCode != null || this.busy && "Contacting Microsoft…".equals(this.busyLabel)) {
			this.deviceCode = null;
			this.busy = false;
			this.busyLabel = "";
			this.microsoftStatus = "";
		}
		// Turns the AccountManagerModule off silently so it does not stay enabled after the screen
		// closes; any failure here is swallowed so closing still goes ahead.
		try {
			dalrevio.Module module = ModuleManager.getInstance().getModule(AccountManagerModule.class);
			if (module != null && module.isEnabled()) {
				module.toggleSilently();
			}
		} catch (Throwable ignored) {
		}

		Minecraft minecraft = Minecraft.getInstance();
		// The screen is only replaced when this screen or no screen is showing, so a close caused
		// by another screen taking over does not override that screen.
		if (minecraft.gui.screen() == this || minecraft.gui.screen() == null) {
			Screen fallback = this.previousScreen;
			if (fallback == this) {
				fallback = null;
			}

			// With nothing to return to, a title screen is shown outside a world, while inside a
			// world null goes back to the game.
			minecraft.gui.setScreen(fallback != null ? fallback : (minecraft.level == null ? new TitleScreen() : null));
		}

		// Cleared so the next open records a fresh screen.
		this.previousScreen = null;
	}

	@Override
	public void render(Renderer renderer) {
		super.render(renderer);
		List<MinecraftAccount> accounts = AccountStore.get().accounts();
		// Keeps the selection valid after removals: five accounts with index 4 selected, shrinking
		// to three, gives index 2; an empty list gives -1.
		if (this.selected >= accounts.size()) {
			this.selected = accounts.size() - 1;
		}

		// With accounts present and nothing selected, the first one is picked.
		if (this.selected < 0 && !accounts.isEmpty()) {
			this.selected = 0;
		}

		Font font = FontService.getInstance().getFont(SuisseMediumFont.class);
		float scale = renderer.getScale();
		// Falls back to a scale of 1 for a non-finite or near-zero value, which would otherwise
		// make the divisions below blow up.
		if (!Float.isFinite(scale) || scale < 0.01F) {
			scale = 1.0F;
		}

		// Centres the window: a 1920 pixel wide screen at scale 2 gives 1920 / 2 / 2 - 380 = 100
		// for the left edge; y works the same with half of 400.
		float x = gameClient.getWindow().getScreenWidth() / scale / 2.0F - 380.0F;
		float y = gameClient.getWindow().getScreenHeight() / scale / 2.0F - 200.0F;
		Bounds window = new Bounds(x, y, 760.0F, 400.0F);
		// Drawn back to front; detailPanel also holds the add-account controls, and the status
		// line sits at the window's bottom.
		this.backdrop(renderer, window);
		this.header(renderer, font, window, accounts);
		this.accountList(renderer, font, window, accounts);
		this.detailPanel(renderer, font, window, accounts);
		this.statusLine(renderer, font, window);
	}

	private void backdrop(Renderer renderer, Bounds window) {
		// A full-screen vertical gradient, then the window fill, then a thin accent outline inside
		// the window edge.
		renderer.drawRectangle(RectangleState.builder().setBounds(new Bounds(0.0F, 0.0F, -1.0F, -1.0F)).colorsVertical(surface(new Color(14, 13, 18), 0.18F, 255), new Color(5, 4, 8, 255)).setLevel(Level.BACKGROUND_1).build());
		renderer.drawRectangle(RectangleState.builder().setBounds(window).color(surface(new Color(19, 18, 24), 0.1F, 246)).setRounding(12.0F).build());
		renderer.drawRectangle(RectangleState.builder().setBounds(window).color(accent(46)).setRounding(12.0F).outlineInside(1.0F).setLevel(Level.BACKGROUND_2).build());
	}

	private void header(Renderer renderer, Font font, Bounds window, List<MinecraftAccount> accounts) {
		float x = window.getX() + 20.0F;
		float y = window.getY() + 17.0F;
		text(renderer, font, "Accounts", x, y, 19.0F, Color.white);
		// Picks singular or plural wording from the account count, or a placeholder when the list
		// is empty.
		String subtitle = accounts.isEmpty() ? "No saved logins yet" : accounts.size() + (accounts.size() == 1 ? " saved login" : " saved logins");
		text(renderer, font, subtitle + " · tokens stay on this PC", x, y + 26.0F, 10.5F, new Color(138, 134, 146));
		// The name chip appears only while a user exists; its 44 extra pixels hold the coloured
		// dot at +8 and the left text padding at +22, and it is right-aligned 20 pixels inside the
		// window.
		if (gameClient.getUser() != null) {
			String name = gameClient.getUser().getName();
			float width = FontWidthCache.getWidth(font, name, 12.0F);
			float right = window.getX() + window.getWidth() - 20.0F;
			Bounds chip = new Bounds(right - width - 44.0F, y + 2.0F, width + 44.0F, 24.0F);
			renderer.drawRectangle(RectangleState.builder().setBounds(chip).color(surface(new Color(30, 28, 36), 0.16F, 200)).setRounding(6.0F).setLevel(Level.BACKGROUND_2).build());
			renderer.drawRectangle(RectangleState.builder().setBounds(new Bounds(chip.getX() + 8.0F, chip.getY() + 8.0F, 8.0F, 8.0F)).colorsHorizontal(ThemeManager.getTheme().getPrimaryColor(), ThemeManager.getTheme().getSecondaryColor()).setRounding(4.0F).setLevel(Level.BACKGROUND_3).build());
			text(renderer, font, name, chip.getX() + 22.0F, chip.getY() + 6.0F, 12.0F, new Color(212, 208, 220));
		}

		renderer.drawRectangle(RectangleState.builder().setBounds(new Bounds(window.getX(), window.getY() + 72.0F, window.getWidth(), 1.0F)).color(accent(50)).build());
	}

	private void accountList(Renderer renderer, Font font, Bounds window, List<MinecraftAccount> accounts) {
		float lx = window.getX() + 20.0F;
		// Starts 16 pixels below the header divider at 72; the height leaves another 16 at the
		// bottom.
		float ly = window.getY() + 72.0F + 16.0F;
		float height = window.getHeight() - 72.0F - 32.0F;
		Bounds listArea = new Bounds(lx, ly, 288.0F, height);
		text(renderer, font, "MAIN ACCOUNT", lx + 2.0F, ly, 9.5F, new Color(126, 122, 134));
		this.launcherCard(renderer, font, new Bounds(lx, ly + 16.0F, 288.0F, 52.0F));
		// The saved section starts under the MAIN ACCOUNT label (16), the launcher card (52) and a
		// 14 pixel gap.
		float savedTop = ly + 16.0F + 52.0F + 14.0F;
		text(renderer, font, "SAVED", lx + 2.0F, savedTop, 9.5F, new Color(126, 122, 134));
		// The viewport fills what is left of the list area below the SAVED label.
		Bounds viewport = new Bounds(lx, savedTop + 16.0F, 288.0F, ly + height - (savedTop + 16.0F));
		if (accounts.isEmpty()) {
			text(renderer, font, "Add your first account on the right.", lx + 2.0F, viewport.getY() + 4.0F, 10.5F, new Color(120, 116, 128));
		} else {
			// Cards step by 58, a 52 pixel card plus a 6 pixel gap, with no gap after the last:
			// three accounts give 3 * 58 - 6 = 168.
			float contentHeight = (float)accounts.size() * 58.0F - 6.0F;
			float maxScroll = Math.max(0.0F, contentHeight - viewport.getHeight());
			// The wheel only scrolls while the pointer is over the viewport, 28 pixels per unit of
			// delta; a positive delta lowers the offset and moves the list up toward its top.
			if (ImmediateGui.containsPoint(viewport, ImmediateGui.getContext().getMousePos()) && ImmediateGui.getContext().getScrollDelta() != 0.0F) {
				this.scroll -= ImmediateGui.getContext().getScrollDelta() * 28.0F;
			}

			// A NaN or infinite offset would survive the clamp, so it is reset first; maxScroll is
			// never negative, so the clamp bounds stay ordered.
			if (!Float.isFinite(this.scroll)) {
				this.scroll = 0.0F;
			}

			this.scroll = Math.clamp(this.scroll, 0.0F, maxScroll);
			// Scissor clips cards that are only partly inside the viewport; it must be popped
			// before the scrollbar is drawn outside it.
			renderer.pushScissor(viewport);

			// Only cards that intersect the visible viewport are drawn
			for (int i = 0; i < accounts.size(); i++) {
				MinecraftAccount account = accounts.get(i);
				Bounds card = new Bounds(viewport.getX(), viewport.getY() - this.scroll + (float)i * 58.0F, viewport.getWidth(), 52.0F);
				// Visibility test in the same coordinates as the card: a card is drawn if any part
				// of its 52 pixels overlaps the viewport.
				if (card.getY() + card.getHeight() >= viewport.getY() && card.getY() <= viewport.getY() + viewport.getHeight()) {
					this.accountCard(renderer, font, viewport, card, account, i);
				}
			}

			renderer.popScissor();
			if (maxScroll > 0.0F) {
				// Thumb length is the visible share of the content, at least 20: a viewport of 200
				// over content of 400 gives 100, and at full scroll its top sits 200 - 100 = 100
				// below the viewport top.
				float thumb = Math.max(20.0F, viewport.getHeight() * (viewport.getHeight() / contentHeight));
				float top = viewport.getY() + this.scroll / maxScroll * (viewport.getHeight() - thumb);
				renderer.drawRectangle(RectangleState.builder()
						.setBounds(new Bounds(viewport.getX() + viewport.getWidth() - 3.0F, top, 2.0F, thumb))
						.color(new Color(120, 116, 130, 120))
						.setRounding(1.0F).setLevel(Level.BACKGROUND_2).build());
			}
		}
	}

	private void launcherCard(Renderer renderer, Font font, Bounds bounds) {
		// Name comes from the captured launcher session when one exists, else from the current
		// user, else "No session".
		boolean known = AccountSwitcher.hasLauncherSession();
		boolean current = AccountSwitcher.isLauncherCurrent();
		String name = known ? AccountSwitcher.launcherName() : (gameClient.getUser() == null ? "No session" : gameClient.getUser().getName());
		renderer.drawRectangle(RectangleState.builder().setBounds(bounds).color(surface(new Color(26, 24, 32), 0.14F, 216)).setRounding(7.0F).setLevel(Level.BACKGROUND_1).build());
		if (current) {
			renderer.drawRectangle(RectangleState.builder().setBounds(bounds).colorsHorizontal(ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 130), ColorUtils.withAlpha(ThemeManager.getTheme().getSecondaryColor(), 130)).setRounding(7.0F).outlineInside(1.0F).setLevel(Level.BACKGROUND_1).build());
		}

		avatar(renderer, font, name, new Bounds(bounds.getX() + 10.0F, bounds.getY() + 10.0F, 32.0F, 32.0F), 13.0F);
		text(renderer, font, name, bounds.getX() + 52.0F, bounds.getY() + 11.0F, 13.5F, Color.white);
		text(renderer, font, known ? "Launcher session" : "Not available", bounds.getX() + 52.0F, bounds.getY() + 30.0F, 10.0F, new Color(150, 146, 158));
		// The current launcher session gets an ACTIVE badge; a known but inactive one gets a
		// Restore button instead.
		if (current) {
			Bounds badge = new Bounds(bounds.getX() + bounds.getWidth() - 10.0F - 48.0F, bounds.getY() + bounds.getHeight() / 2.0F - 9.0F, 48.0F, 18.0F);
			renderer.drawRectangle(RectangleState.builder().setBounds(badge).colorsHorizontal(ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 55), ColorUtils.withAlpha(ThemeManager.getTheme().getSecondaryColor(), 55)).setRounding(4.0F).setLevel(Level.BACKGROUND_2).build());
			textCentered(renderer, font, "ACTIVE", badge, 9.0F, Color.white);
		} else if (known) {
			Bounds restore = new Bounds(bounds.getX() + bounds.getWidth() - 10.0F - 64.0F, bounds.getY() + bounds.getHeight() / 2.0F - 13.0F, 64.0F, 26.0F);
			boolean busyRestore = this.busy && "restore".equals(this.busyLabel);
			// Restore is disabled while anything is busy or while AccountSwitcher.canSwitchNow is
			// false; during its own restore the label shrinks to an ellipsis.
			if (this.button("restore_launcher", busyRestore ? "…" : "Restore", restore, false, !this.busy && AccountSwitcher.canSwitchNow())) {
				this.restoreLauncher();
			}
		}
	}

	private void accountCard(Renderer renderer, Font font, Bounds viewport, Bounds card, MinecraftAccount account, int index) {
		// Hover needs the pointer inside both the card and the viewport, so the clipped, invisible
		// part of a card cannot be hovered or clicked, and not already handled by another widget.
		boolean hovered = ImmediateGui.containsPoint(card, ImmediateGui.getContext().getMousePos()) && ImmediateGui.containsPoint(viewport, ImmediateGui.getContext().getMousePos()) && !ImmediateGui.getContext().isMouseHandled();
		boolean current = AccountSwitcher.isCurrent(account);
		boolean active = index == this.selected;
		Color fill = hovered ? surface(new Color(33, 30, 40), 0.2F, 240) : surface(new Color(27, 25, 33), 0.1F, 200);
		renderer.drawRectangle(RectangleState.builder().setBounds(card).color(fill).setRounding(7.0F).setLevel(Level.BACKGROUND_1).build());
		// Selected cards get a strong outline (alpha 200); a card that is only the current account
		// gets a fainter one (110).
		if (active || current) {
			renderer.drawRectangle(RectangleState.builder().setBounds(card).colorsHorizontal(ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), active ? 200 : 110), ColorUtils.withAlpha(ThemeManager.getTheme().getSecondaryColor(), active ? 200 : 110)).setRounding(7.0F).outlineInside(1.0F).setLevel(Level.BACKGROUND_1).build());
		}

		avatar(renderer, font, account.name(), new Bounds(card.getX() + 10.0F, card.getY() + 10.0F, 32.0F, 32.0F), 13.0F);
		text(renderer, font, account.name(), card.getX() + 52.0F, card.getY() + 11.0F, 13.5F, Color.white);
		text(renderer, font, account.type().getDisplayName() + " · " + account.shortUuid(), card.getX() + 52.0F, card.getY() + 30.0F, 10.0F, ColorUtils.lerpColor(account.type().getColor(), Color.white, 0.1F));
		if (current) {
			// ACTIVE is right-aligned by its measured width with a 12 pixel margin.
			text(renderer, font, "ACTIVE", card.getX() + card.getWidth() - 12.0F - FontWidthCache.getWidth(font, "ACTIVE", 9.0F), card.getY() + 12.0F, 9.0F, accent(220));
		}

		// A left click on a hovered card selects it; the detail panel picks the change up on this
		// same frame since it draws afterwards.
		if (hovered && ImmediateGui.getContext().wasMouseClicked(0)) {
			this.selected = index;
		}
	}

	private void detailPanel(Renderer renderer, Font font, Bounds window, List<MinecraftAccount> accounts) {
		// The panel starts right of the 288 pixel list with 20 pixel margins; in a 760 window its
		// width is 760 - 328 - 20 = 412.
		float x = window.getX() + 20.0F + 288.0F + 20.0F;
		float y = window.getY() + 72.0F + 16.0F;
		float width = window.getWidth() - (x - window.getX()) - 20.0F;
		// Null when nothing is selected or the index has gone out of range, which switches the
		// panel to its prompt.
		MinecraftAccount account = this.selected >= 0 && this.selected < accounts.size() ? accounts.get(this.selected) : null;
		float bodyTop = y;
		if (account != null) {
			avatar(renderer, font, account.name(), new Bounds(x, y, 44.0F, 44.0F), 18.0F);
			text(renderer, font, account.name(), x + 56.0F, y + 2.0F, 17.0F, Color.white);
			text(renderer, font, account.type().getDisplayName() + " · " + account.shortUuid(), x + 56.0F, y + 25.0F, 10.5F, ColorUtils.lerpColor(account.type().getColor(), Color.white, 0.1F));
			float buttonY = y + 56.0F;
			boolean current = AccountSwitcher.isCurrent(account);
			if (current) {
				text(renderer, font, "Signed in", x, buttonY + 8.0F, 11.5F, accent(210));
			} else {
				// The "Switching…" label is shown only when busyLabel names this account, so a
				// switch of another account does not relabel this button.
				String label = this.busy && this.busyLabel.equals("switch:" + account.uuid()) ? "Switching…" : "Use account";
				// The id also keys the hover animation, so each account keeps a separate fade.
				if (this.button("switch:" + account.uuid(), label, new Bounds(x, buttonY, 132.0F, 30.0F), true, !this.busy && AccountSwitcher.canSwitchNow())) {
					this.beginSwitch(account);
				}
			}

			// After a removal the selection is clamped to the new last index: removing index 2 of
			// 3 leaves index 1, and removing the only account leaves -1.
			if (this.button("remove:" + account.uuid(), "Remove", new Bounds(x + 140.0F, buttonY, 84.0F, 30.0F), false, !this.busy)) {
				AccountStore.get().remove(account);
				this.selected = Math.min(this.selected, AccountStore.get().accounts().size() - 1);
				this.setStatus("Removed " + account.name() + ".", false);
			}

			// The add-account section starts below the buttons and a divider; with no account
			// selected it starts under the prompt instead.
			bodyTop = buttonY + 44.0F;
			renderer.drawRectangle(RectangleState.builder().setBounds(new Bounds(x, bodyTop, width, 1.0F)).color(accent(45)).build());
			bodyTop += 14.0F;
		} else {
			text(renderer, font, "Select an account to manage it.", x, y, 11.5F, new Color(140, 136, 148));
			bodyTop = y + 28.0F;
		}

		this.addAccount(renderer, font, x, bodyTop, width);
	}

	private void addAccount(Renderer renderer, Font font, float x, float y, float width) {
		text(renderer, font, "ADD ACCOUNT", x + 1.0F, y, 9.5F, new Color(126, 122, 134));
		// Three tabs share the width with two 4 pixel gaps: 412 wide gives (412 - 8) / 3, about
		// 134.7 each.
		float tabWidth = (width - 8.0F) / 3.0F;

		for (int i = 0; i < 3; i++) {
			Bounds bounds = new Bounds(x + (float)i * (tabWidth + 4.0F), y + 14.0F, tabWidth, 26.0F);
			boolean active = this.tab == i;
			// Tabs cannot be changed while an action is pending, so the busy label stays on the
			// tab that started it.
			boolean hovered = ImmediateGui.containsPoint(bounds, ImmediateGui.getContext().getMousePos()) && !ImmediateGui.getContext().isMouseHandled() && !this.busy;
			if (hovered && ImmediateGui.getContext().wasMouseClicked(0)) {
				this.tab = i;
			}

			renderer.drawRectangle(RectangleState.builder().setBounds(bounds).color(active ? surface(new Color(34, 31, 42), 0.24F, 238) : surface(new Color(26, 24, 31), 0.06F, 170)).setRounding(5.0F).setLevel(Level.BACKGROUND_1).build());
			textCentered(renderer, font, TAB_LABELS[i], bounds, 11.0F, active ? Color.white : new Color(160, 156, 168));
		}

		float fieldY = y + 50.0F;
		if (this.tab == TAB_MICROSOFT) {
			// Before a code exists the start button shows busyLabel while the code request is
			// running.
			if (this.deviceCode == null) {
				text(renderer, font, "A short code is shown here - enter it at microsoft.com/link.", x, fieldY, 10.0F, new Color(146, 142, 154));
				String label = this.busy ? this.busyLabel : "Sign in with Microsoft";
				if (this.button("ms_start", label, new Bounds(x, fieldY + 20.0F, 210.0F, 32.0F), true, !this.busy)) {
					this.startMicrosoft();
				}
			} else {
				Bounds code = new Bounds(x, fieldY, width, 46.0F);
				renderer.drawRectangle(RectangleState.builder().setBounds(code).color(surface(new Color(28, 27, 33), 0.12F, 232)).setRounding(7.0F).setLevel(Level.BACKGROUND_1).build());
				textCentered(renderer, font, this.deviceCode.userCode(), code, 21.0F, Color.white);
				text(renderer, font, this.deviceCode.verificationUri().replace("https://", ""), x, fieldY + 52.0F, 10.0F, new Color(146, 142, 154));
				if (this.button("ms_copy", "Copy code", new Bounds(x, fieldY + 70.0F, 104.0F, 28.0F), false, true)) {
					ClipboardUtils.setClipboardText(this.deviceCode.userCode());
					this.setStatus("Code copied to the clipboard.", false);
				}

				if (this.button("ms_cancel", "Cancel", new Bounds(x + 112.0F, fieldY + 70.0F, 78.0F, 28.0F), false, true)) {
					// Cancelling marks the running attempt stale, so the login thread's later
					// results are discarded; busyLabel is already empty once a code has been
					// shown.
					this.microsoftCancelled = true;
					this.deviceCode = null;
					this.busy = false;
					this.microsoftStatus = "";
					this.setStatus("Microsoft sign-in cancelled.", false);
				}

				if (!this.microsoftStatus.isEmpty()) {
					text(renderer, font, this.microsoftStatus, x, fieldY + 106.0F, 10.0F, new Color(158, 154, 166));
				}
			}
		} else if (this.tab == TAB_SESSION) {
			text(renderer, font, "Paste an access token - it is verified before saving.", x, fieldY, 10.0F, new Color(146, 142, 154));
			// The input height is raised to 32 only for the text field and set back to 30 after
			// it.
			ImmediateGui.getContext().setInputHeight(32.0F);
			// Places ImmediateGui's layout cursor where drawTextField draws; the field returns the
			// edited text, which is stored back each frame.
			ImmediateGui.resetCursor(x, fieldY + 18.0F);
			this.sessionToken = ImmediateGui.drawTextField("Access token", this.sessionToken, width);
			ImmediateGui.getContext().setInputHeight(30.0F);
			if (this.button("sess_add", this.busy ? this.busyLabel : "Add session", new Bounds(x, fieldY + 60.0F, 132.0F, 30.0F), true, !this.busy)) {
				this.addSession();
			}
		} else {
			text(renderer, font, "Offline-mode servers only.", x, fieldY, 10.0F, new Color(146, 142, 154));
			ImmediateGui.getContext().setInputHeight(32.0F);
			ImmediateGui.resetCursor(x, fieldY + 18.0F);
			this.offlineName = ImmediateGui.drawTextField("Username", this.offlineName, width);
			ImmediateGui.getContext().setInputHeight(30.0F);
			if (this.button("off_add", this.busy ? this.busyLabel : "Add offline", new Bounds(x, fieldY + 60.0F, 132.0F, 30.0F), true, !this.busy)) {
				this.addOffline();
			}
		}
	}

	private void statusLine(Renderer renderer, Font font, Bounds window) {
		if (!this.status.isEmpty()) {
			// Errors are drawn red and other messages green, 24 pixels above the window's bottom
			// edge.
			Color color = this.statusError ? new Color(255, 120, 120) : new Color(140, 210, 160);
			text(renderer, font, this.status, window.getX() + 20.0F, window.getY() + window.getHeight() - 24.0F, 10.0F, color);
		}
	}

	private boolean button(String id, String label, Bounds bounds, boolean primary, boolean enabled) {
		// Disabled buttons never count as hovered, so they neither animate nor report clicks.
		boolean hovered = ImmediateGui.containsPoint(bounds, ImmediateGui.getContext().getMousePos()) && !ImmediateGui.getContext().isMouseHandled() && enabled;
		AnimatedFloat animation = this.hoverAnimations.get(id);
		if (animation == null) {
			// A button seen for the first time starts its fade at zero before being retargeted
			// below.
			animation = AnimatedFloat.update(null, Animation.builder().setTo(0.0F).setDuration(0.15F).setEase(Ease.SINE_OUT).build());
		}

		// Each frame retargets the fade toward 1 or 0 over 0.15 seconds and stores the result back
		// under the id.
		animation = AnimatedFloat.update(animation, Animation.builder().setTo(hovered ? 1.0F : 0.0F).setDuration(0.15F).setEase(Ease.SINE_OUT).build());
		this.hoverAnimations.put(id, animation);
		float hover = animation.getValue();
		if (primary && enabled) {
			// Enabled primary buttons draw the theme gradient, lightened toward white by at most 8
			// percent at full hover.
			Color from = ColorUtils.lerpColor(ThemeManager.getTheme().getPrimaryColor(), Color.white, hover * 0.08F);
			Color to = ColorUtils.lerpColor(ThemeManager.getTheme().getSecondaryColor(), Color.white, hover * 0.08F);
			this.drawButton(this.renderer(), bounds, from, to);
		} else {
			Color fill = enabled ? ColorUtils.lerpColor(surface(new Color(30, 28, 36), 0.14F, 232), surface(new Color(38, 34, 46), 0.28F, 240), hover) : surface(new Color(25, 23, 30), 0.04F, 140);
			this.drawButton(this.renderer(), bounds, fill, fill);
		}

		// Label colour: dim grey when disabled, light grey for secondary buttons until the hover
		// fade passes one half, white otherwise.
		textCentered(
				this.renderer(),
				FontService.getInstance().getFont(SuisseMediumFont.class),
				label,
				bounds,
				11.0F,
				enabled ? (!primary && !(hover > 0.5F) ? new Color(176, 172, 184) : Color.white) : new Color(104, 100, 112)
		);
		// The click is reported on the same frame the button is drawn, which is how the
		// immediate-mode callers run actions.
		return hovered && ImmediateGui.getContext().wasMouseClicked(0);
	}

	private void drawButton(Renderer renderer, Bounds bounds, Color from, Color to) {
		renderer.drawRectangle(RectangleState.builder().setBounds(bounds).colorsHorizontal(from, to).setRounding(6.0F).setLevel(Level.BACKGROUND_1).build());
		renderer.drawRectangle(RectangleState.builder().setBounds(bounds).color(new Color(255, 255, 255, 12)).setRounding(6.0F).outlineInside(1.0F).setLevel(Level.BACKGROUND_1).build());
	}

	private Renderer renderer() {
		// Widgets draw through ImmediateGui's current renderer rather than one passed in.
		return ImmediateGui.getRenderer();
	}

	// Blends the base color toward the theme's primary color by the given amount
	private static Color surface(Color base, float amount, int alpha) {
		Color primary = ThemeManager.getTheme().getPrimaryColor();
		// Truncates each channel after the blend: base (20,20,20), primary (120,60,220) and amount
		// 0.1 give (30,24,40); alpha is clamped to 0 to 255.
		return new Color(
				(int)((float)base.getRed() + (float)(primary.getRed() - base.getRed()) * amount),
				(int)((float)base.getGreen() + (float)(primary.getGreen() - base.getGreen()) * amount),
				(int)((float)base.getBlue() + (float)(primary.getBlue() - base.getBlue()) * amount),
				Math.max(0, Math.min(255, alpha))
		);
	}

	private static Color accent(int alpha) {
		// Theme primary colour with an alpha clamped to 0 to 255.
		return ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), Math.max(0, Math.min(255, alpha)));
	}

	private void avatar(Renderer renderer, Font font, String name, Bounds bounds, float size) {
		Color primary = ColorUtils.withAlpha(ThemeManager.getTheme().getPrimaryColor(), 190);
		Color secondary = ColorUtils.withAlpha(ThemeManager.getTheme().getSecondaryColor(), 190);
		renderer.drawRectangle(RectangleState.builder().setBounds(bounds).colorsHorizontal(primary, secondary).setRounding(7.0F).setLevel(Level.BACKGROUND_1).build());
		// Shows the uppercased first character of the name, or "?" for a null or empty name.
		textCentered(renderer, font, name != null && !name.isEmpty() ? name.substring(0, 1).toUpperCase() : "?", bounds, size, Color.white);
	}

	private void text(Renderer renderer, Font font, String value, float x, float y, float size, Color color) {
		renderer.drawText(TextState.builder().setText(value).setPosition(new Vector2f(x, y)).setFont(font).setSize(size).setColor(color).setLevel(Level.TEXT_1).build());
	}

	private void textCentered(Renderer renderer, Font font, String value, Bounds bounds, float size, Color color) {
		// Centres by the measured text width and the font height at the given size.
		float textWidth = FontWidthCache.getWidth(font, value, size);
		this.text(renderer, font, value, bounds.getX() + bounds.getWidth() / 2.0F - textWidth / 2.0F, bounds.getY() + bounds.getHeight() / 2.0F - font.getFontHeight(size) / 2.0F, size, color);
	}

	private void setStatus(String message, boolean error) {
		// Null messages become empty, which statusLine treats as nothing to show.
		this.status = message == null ? "" : message;
		this.statusError = error;
	}

	private boolean microsoftStale(int attempt) {
		// Stale once cancelled or once a newer attempt has started: a thread for attempt 3 sees
		// microsoftAttempt at 4 after a restart and stops applying results.
		return this.microsoftCancelled || this.microsoftAttempt != attempt;
	}

	private void beginSwitch(MinecraftAccount account) {
		// Only one action at a time; busyLabel ties the "Switching…" label to this account.
		if (!this.busy) {
			this.busy = true;
			this.busyLabel = "switch:" + account.uuid();
			this.setStatus("Switching to " + account.name() + "…", false);
			// Both callbacks clear the busy state; success also posts a notification.
			AccountSwitcher.switchTo(account, () -> {
				this.busy = false;
				this.busyLabel = "";
				this.setStatus("Now using " + account.name() + ".", false);
				NotifyHud.postNotification(new NotifyHud.Notification(NotifyHud.NotificationSeverity.SUCCESS, "Signed in as " + account.name(), 3000L, NotifyHud.createIcon('D')));
			}, error -> {
				this.busy = false;
				this.busyLabel = "";
				this.setStatus(error, true);
			});
		}
	}

	private void restoreLauncher() {
		if (!this.busy) {
			this.busy = true;
			this.busyLabel = "restore";
			this.setStatus("Restoring the launcher session…", false);
			AccountSwitcher.restoreLauncherSession(() -> {
				this.busy = false;
				this.busyLabel = "";
				String name = gameClient.getUser() == null ? "the launcher session" : gameClient.getUser().getName();
				this.setStatus("Back on " + name + " — your main account.", false);
				// If the restored user is not a saved account, the selection is cleared, and the
				// next render picks the first saved account if there is one.
				if (gameClient.getUser() != null && AccountStore.get().find(gameClient.getUser().getProfileId()) == null) {
					this.selected = -1;
				}

				NotifyHud.postNotification(new NotifyHud.Notification(NotifyHud.NotificationSeverity.SUCCESS, "Restored " + name, 3000L, NotifyHud.createIcon('D')));
			}, error -> {
				this.busy = false;
				this.busyLabel = "";
				this.setStatus(error, true);
			});
		}
	}

	private void addOffline() {
		// The name is trimmed, and validateName returns an error message or null.
		String name = this.offlineName == null ? "" : this.offlineName.trim();
		String error = AccountSwitcher.validateName(name);
		if (error != null) {
			this.setStatus(error, true);
		} else {
			// Offline accounts get a uuid derived from the name and an empty token; the account is
			// saved and then switched to or announced through finishAdd.
			MinecraftAccount account = new MinecraftAccount(AccountType.OFFLINE, name, AccountSwitcher.offlineUuid(name), "", null, 0L, null, System.currentTimeMillis());
			AccountStore.get().add(account);
			this.selected = 0;
			this.offlineName = "";
			this.finishAdd(account);
		}
	}

	private void addSession() {
		if (!this.busy) {
			// The trimmed token is read before the thread starts, so later edits to the field do
			// not affect the check.
			String token = this.sessionToken == null ? "" : this.sessionToken.trim();
			if (token.isEmpty()) {
				this.setStatus("Paste an access token first.", true);
			} else {
				this.busy = true;
				this.busyLabel = "Verifying…";
				// MicrosoftAuth.fromAccessToken runs on a daemon thread so the render loop does
				// not wait and the thread does not hold the game open; every outcome is handed
				// back with Minecraft.execute so screen fields only change on the client thread.
				Thread thread = new Thread(() -> {
					try {
						MicrosoftAuth.Session session = MicrosoftAuth.fromAccessToken(token);
						MinecraftAccount account = new MinecraftAccount(AccountType.SESSION, session.name(), session.uuid(), session.accessToken(), null, 0L, null, System.currentTimeMillis());
						Minecraft.getInstance().execute(() -> {
							AccountStore.get().add(account);
							this.selected = 0;
							this.sessionToken = "";
							this.busy = false;
							this.busyLabel = "";
							this.finishAdd(account);
						});
					} catch (MicrosoftAuth.AuthException e) {
						// Auth errors show their own message; any other failure shows a generic
						// one.
						Minecraft.getInstance().execute(() -> {
							this.busy = false;
							this.busyLabel = "";
							this.setStatus(e.getMessage(), true);
						});
					} catch (Throwable e) {
						Minecraft.getInstance().execute(() -> {
							this.busy = false;
							this.busyLabel = "";
							this.setStatus("Could not verify the token.", true);
						});
					}
				}, "Ventura-SessionLogin");
				thread.setDaemon(true);
				thread.start();
			}
		}
	}

	private void startMicrosoft() {
		if (!this.busy) {
			this.busy = true;
			this.busyLabel = "Contacting Microsoft…";
			this.microsoftCancelled = false;
			// The attempt number is raised before the thread starts and copied into a local,
			// against which every later check in this thread compares.
			int attempt = ++this.microsoftAttempt;
			this.microsoftStatus = "Requesting a sign-in code…";
			Thread thread = new Thread(() -> {
				try {
					// Requesting the code blocks, so it happens on the worker thread; the code is
					// shown only if the attempt is still current.
					MicrosoftAuth.DeviceCode code = MicrosoftAuth.requestDeviceCode();
					Minecraft.getInstance().execute(() -> {
						if (!this.microsoftStale(attempt)) {
							this.deviceCode = code;
							this.busyLabel = "";
							this.microsoftStatus = "Waiting for you to sign in…";
						}
					});
					// awaitLogin is given the stale check to stop early, and its progress text is
					// passed to the client thread under the same check.
					MicrosoftAuth.Session session = MicrosoftAuth.awaitLogin(
							code, () -> this.microsoftStale(attempt), progress -> Minecraft.getInstance().execute(() -> {
								if (!this.microsoftStale(attempt)) {
									this.microsoftStatus = progress;
								}
							})
					);
					// Checked here and again on the client thread, because a cancel can arrive
					// between building the account and the posted task running.
					if (!this.microsoftStale(attempt)) {
						MinecraftAccount account = new MinecraftAccount(
								AccountType.MICROSOFT, session.name(), session.uuid(), session.accessToken(), session.refreshToken(), session.expiresAt(), session.xuid(), System.currentTimeMillis()
						);
						Minecraft.getInstance().execute(() -> {
							if (this.microsoftStale(attempt)) {
								return;
							}

							AccountStore.get().add(account);
							this.selected = 0;
							this.deviceCode = null;
							this.busy = false;
							this.microsoftStatus = "";
							this.finishAdd(account);
						});
					}
				} catch (MicrosoftAuth.AuthException e) {
					Minecraft.getInstance().execute(() -> {
						if (!this.microsoftStale(attempt)) {
							this.deviceCode = null;
							this.busy = false;
							this.busyLabel = "";
							this.microsoftStatus = "";
							this.setStatus(e.getMessage(), true);
						}
					});
				} catch (Throwable e) {
					// Unexpected failures of the latest attempt reset the Microsoft state whether
					// or not a cancel happened.
					Minecraft.getInstance().execute(() -> {
						// Only the attempt number is compared, not the cancel flag, as the comment
						// above says.
						if (this.microsoftAttempt == attempt) {
							this.deviceCode = null;
							this.busy = false;
							this.busyLabel = "";
							this.microsoftStatus = "";
							this.setStatus("Microsoft sign-in failed. Check your connection.", true);
						}
					});
				}
			}, "Ventura-MicrosoftLogin");
			thread.setDaemon(true);
			thread.start();
		}
	}

	private void finishAdd(MinecraftAccount account) {
		// Newly added accounts are switched to at once when switching is currently allowed;
		// otherwise the status asks the player to leave the world first.
		if (AccountSwitcher.canSwitchNow()) {
			this.beginSwitch(account);
		} else {
			this.setStatus("Added " + account.name() + ". Leave the world to switch to it.", false);
		}
	}
}
