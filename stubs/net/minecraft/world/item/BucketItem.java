// Stand-in for Minecraft's BucketItem (not served by any registry): plain state only, no game logic.
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;

/** A bucket, empty or holding a fluid. */
public class BucketItem extends Item {
    public final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }
}
