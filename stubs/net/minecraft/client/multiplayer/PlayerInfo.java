// Stand-in for Minecraft's PlayerInfo (not served by any registry): plain state only, no game logic.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;

/** One entry of the tab list. */
public class PlayerInfo {
    private final GameProfile profile;
    private GameType gameMode = GameType.SURVIVAL;
    private int latency;
    private Component tabListDisplayName;
    private PlayerTeam team;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getProfile() {
        return this.profile;
    }

    public GameType getGameMode() {
        return this.gameMode;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    public int getLatency() {
        return this.latency;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    public Component getTabListDisplayName() {
        return this.tabListDisplayName;
    }

    public void setTabListDisplayName(Component tabListDisplayName) {
        this.tabListDisplayName = tabListDisplayName;
    }

    /**
     * This stub returns what setTeam stored; Minecraft's PlayerInfo instead looks the team up on
     * the level scoreboard by profile name.
     */
    public PlayerTeam getTeam() {
        return this.team;
    }

    public void setTeam(PlayerTeam team) {
        this.team = team;
    }
}
