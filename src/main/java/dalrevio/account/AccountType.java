package dalrevio.account;

import java.awt.Color;

/** Where an account's credentials come from. */
public enum AccountType {

    /** A Microsoft/Minecraft session. Can be refreshed. */
    MICROSOFT("Microsoft", "MS", new Color(94, 160, 255)),

    /** A session used as stored, without a way to refresh it. */
    SESSION("Session", "SS", new Color(184, 146, 255)),

    /** An offline-mode account with no authentication. */
    OFFLINE("Offline", "OFF", new Color(150, 150, 156));

    private final String displayName;
    private final String badge;
    private final Color color;

    AccountType(String displayName, String badge, Color color) {
        this.displayName = displayName;
        this.badge = badge;
        this.color = color;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getBadge() {
        return this.badge;
    }

    public Color getColor() {
        return this.color;
    }

    /** Whether new access tokens can be fetched for this account from its refresh token. */
    public boolean canRefresh() {
        // Only MICROSOFT accounts refresh. SESSION tokens are used exactly as stored, and OFFLINE
        // accounts carry no token.
        return this == MICROSOFT;
    }
}
