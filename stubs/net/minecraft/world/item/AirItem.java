// Stand-in for Minecraft's AirItem (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item;

/** An item kind of its own class, so that callers can test for it. */
public class AirItem extends Item {
    public AirItem(Properties properties) {
        super(properties);
    }
}
