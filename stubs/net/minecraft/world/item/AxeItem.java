// Stand-in for Minecraft's AxeItem (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item;

/** An item kind of its own class, so that callers can test for it. */
public class AxeItem extends Item {
    public AxeItem(Properties properties) {
        super(properties);
    }
}
