/*
 * Leaves the server, or instead sends a spawn command, whenever a living non-friend player comes
 * within the search range. Each tick getTarget picks the nearest such player. The listener then
 * either sends the command at most once per 5100 ms, with timer as the rate limiter, or passes
 * LogoutManager a logout request that carries the player's name and coordinates.
 */
package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.LogoutRequest;
import dalrevio.ModuleDescriptor;
import dalrevio.event.TickEvent;
import dalrevio.service.CombatManager;
import dalrevio.service.LogoutManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.NumberSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.util.Stopwatch;

import eu.syrino.api.module.data.Category;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import net.minecraft.world.entity.player.Player;

@ModuleDescriptor(name = "Auto Logout", category = Category.UTILITY, subcategory = "PLAYER")
public class AutoLogoutModule extends dalrevio.Module {

    private static final SettingGroup group = new SettingGroup("Generic");
    private static final NumberSetting searchRange = new NumberSetting("Search Range", 3, 1, 100, 1, group).setUnit("blocks");
    private static final BooleanSetting goToSpawnInsteadOfLogout = new BooleanSetting("Go to spawn instead of logout", false, group);

    /**
     * Reset each time the spawn command is sent, so continued detection sends it at most once per
     * 5100 ms.
     */
    private final Stopwatch timer = new Stopwatch();

    public AutoLogoutModule(final ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private final EventListener<TickEvent> tickListener = event -> {
        Player nearestPlayer = getTarget();

        if (nearestPlayer != null) {
            if (goToSpawnInsteadOfLogout.getValue()) {
                if (timer.hasElapsed(5100)) {
                    gameClient.getConnection().sendCommand("spawn");
                    timer.reset();
                }
            } else {
                // Without the spawn option, a new request is made on every tick that the target
                // remains in range.
                LogoutManager.getInstance().requestLogout(new LogoutRequest(
                        this,
                        "Logged out from server. '" + nearestPlayer.getName().getString() + "' detected at X: " + nearestPlayer.getX() + ", Y: " + nearestPlayer.getY() + " Z: " + nearestPlayer.getZ()
                ));
            }
        }
    };

    /**
     * Searches the player's bounding box grown by the range on all three axes, so the area is a
     * box, not a sphere. With range 3, a player 3 blocks out on both x and z still counts. Friends
     * are excluded by exact name match, the local player and dead entities are filtered out, and
     * null is returned when nobody is left.
     */
    private Player getTarget() {
        LinkedList<String> friends = CombatManager.getInstance().getFriends();

        List<Player> nearbyPlayers = gameClient.level.getEntitiesOfClass(Player.class, gameClient.player.getBoundingBox().inflate(searchRange.getValue().doubleValue(), searchRange.getValue().doubleValue(), searchRange.getValue().doubleValue()), entity -> entity != gameClient.player && entity.isAlive());
        Player nearestPlayer = nearbyPlayers.stream()
                .filter(player -> !friends.contains(player.getName().getString()))
                .min(Comparator.comparingDouble(player -> player.distanceToSqr(gameClient.player)))
                .orElse(null);

        return nearestPlayer;
    }

}
