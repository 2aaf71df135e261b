// Stand-in for Minecraft's Gui (not served by any registry): plain state only, no game logic.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;

/** The open screen and the in-game HUD. */
public class Gui {
    public final Hud hud;
    private final Minecraft minecraft;
    private final BossHealthOverlay bossOverlay = new BossHealthOverlay();
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.hud = new Hud();
    }

    public Screen screen() {
        return this.screen;
    }

    public BossHealthOverlay getBossOverlay() {
        return this.bossOverlay;
    }

    /** Closes the open screen and opens the given one (null for none), sized to the window. */
    public void setScreen(Screen screen) {
        if (this.screen != null && this.screen != screen) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            var window = this.minecraft.getWindow();
            screen.init(this.minecraft, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** The game's own HUD parts the stand-in keeps, in a world: the boss bars and the sidebar of the level's scoreboard. */
    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        this.bossOverlay.render(graphics);
        Objective objective = this.minecraft.level.getScoreboard().getDisplayObjective(DisplaySlot.SIDEBAR);
        if (objective != null) {
            this.displayScoreboardSidebar(graphics, objective);
        }
    }

    /** The stand-in logs the sidebar as "[host] sidebar drawn: title". */
    private void displayScoreboardSidebar(GuiGraphicsExtractor graphics, Objective objective) {
        System.out.println("[host] sidebar drawn: " + objective.getDisplayName().getString());
    }
}
