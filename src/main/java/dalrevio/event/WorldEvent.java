/*
 * Event that carries the client level given to its constructor, read through a generated getter.
 */
package dalrevio.event;

import lombok.Getter;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * Event carrying the client world.
 */
@Getter
public class WorldEvent implements Event {

    private final ClientLevel world;

    public WorldEvent(ClientLevel world) {
        this.world = world;
    }

}
