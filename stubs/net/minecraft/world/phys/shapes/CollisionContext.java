// Stand-in for Minecraft's CollisionContext (not served by any registry): plain state only, no game logic.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** Who asks for a collision shape; the stand-in only remembers the entity. */
public interface CollisionContext {
    Entity getEntity();

    static CollisionContext empty() {
        return () -> null;
    }

    static CollisionContext of(Entity entity) {
        return () -> entity;
    }
}
