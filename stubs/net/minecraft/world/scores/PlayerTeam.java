// Stand-in for Minecraft's PlayerTeam (not served by any registry): plain state only, no game logic.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** A team with the prefix and suffix shown around its members' names. */
public class PlayerTeam {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Component displayName;
    private Component playerPrefix = Component.empty();
    private Component playerSuffix = Component.empty();

    public PlayerTeam(String name) {
        this.name = name;
        this.displayName = Component.literal(name);
    }

    public static MutableComponent formatNameForTeam(PlayerTeam team, Component name) {
        return team == null ? Component.empty().append(name) : team.getFormattedName(name);
    }

    public MutableComponent getFormattedName(Component name) {
        // Leaves out the team colour that Minecraft's getFormattedName applies as a style when the
        // colour is not reset.
        return Component.empty().append(playerPrefix).append(name).append(playerSuffix);
    }

    public String getName() {
        return name;
    }

    public Set<String> getPlayers() {
        return players;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public void setDisplayName(Component displayName) {
        this.displayName = displayName;
    }

    public Component getPlayerPrefix() {
        return playerPrefix;
    }

    public void setPlayerPrefix(Component playerPrefix) {
        this.playerPrefix = playerPrefix == null ? Component.empty() : playerPrefix;
    }

    public Component getPlayerSuffix() {
        return playerSuffix;
    }

    public void setPlayerSuffix(Component playerSuffix) {
        this.playerSuffix = playerSuffix == null ? Component.empty() : playerSuffix;
    }
}
