package dalrevio.hud;

/**
 * Passed to every widget each frame. renderWidgets always sets NORMAL.
 */
public enum HudWidgetServicePresenceMode {
    /** Normal HUD rendering inside the game. */
    NORMAL,
    /** Rendering inside the HUD editor. */
    EDITOR
}
