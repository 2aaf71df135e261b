// Stand-in for Minecraft's GameEvent (not served by any registry): plain state only, no game logic.
package net.minecraft.world.level.gameevent;

/** A named event that entities and blocks can emit. */
public class GameEvent {
    public static final GameEvent ENTITY_DIE = new GameEvent("entity_die");
    public static final GameEvent ENTITY_DAMAGE = new GameEvent("entity_damage");

    private final String name;

    public GameEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "GameEvent{" + name + "}";
    }
}
