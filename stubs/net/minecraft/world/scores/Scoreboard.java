// Stand-in for Minecraft's Scoreboard (not served by any registry): plain state only, no game logic.
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;

/** Objectives, their scores per owner, the shown objectives and the teams. */
public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<DisplaySlot, Objective> displayObjectives = new EnumMap<>(DisplaySlot.class);
    private final Map<Objective, Map<String, PlayerScoreEntry>> scores = new HashMap<>();
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public Objective addObjective(String name, Component displayName) {
        // Returns the existing objective when the name is taken, keeping its old display name,
        // whereas Minecraft's addObjective throws IllegalArgumentException for a duplicate name.
        return objectives.computeIfAbsent(name, key -> new Objective(key, displayName, null));
    }

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    public void removeObjective(Objective objective) {
        objectives.remove(objective.getName());
        scores.remove(objective);
        displayObjectives.values().removeIf(shown -> shown == objective);
    }

    public Objective getDisplayObjective(DisplaySlot slot) {
        return displayObjectives.get(slot);
    }

    public void setDisplayObjective(DisplaySlot slot, Objective objective) {
        if (objective == null) {
            displayObjectives.remove(slot);
        } else {
            displayObjectives.put(slot, objective);
        }
    }

    public void setScore(String owner, Objective objective, int value, Component display) {
        scores.computeIfAbsent(objective, key -> new LinkedHashMap<>()).put(owner, new PlayerScoreEntry(owner, value, display, null));
    }

    public void resetScore(String owner, Objective objective) {
        Map<String, PlayerScoreEntry> entries = scores.get(objective);
        if (entries != null) {
            entries.remove(owner);
        }
    }

    public List<PlayerScoreEntry> listPlayerScores(Objective objective) {
        Map<String, PlayerScoreEntry> entries = scores.get(objective);
        return entries == null ? List.of() : new ArrayList<>(entries.values());
    }

    public PlayerTeam addPlayerTeam(String name) {
        return teams.computeIfAbsent(name, PlayerTeam::new);
    }

    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    public void addPlayerToTeam(String player, PlayerTeam team) {
        removePlayerFromTeam(player);
        team.getPlayers().add(player);
        teamsByPlayer.put(player, team);
    }

    public void removePlayerFromTeam(String player) {
        PlayerTeam team = teamsByPlayer.remove(player);
        if (team != null) {
            team.getPlayers().remove(player);
        }
    }

    public PlayerTeam getPlayersTeam(String player) {
        return teamsByPlayer.get(player);
    }
}
