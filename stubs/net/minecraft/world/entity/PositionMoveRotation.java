// Stand-in for Minecraft's PositionMoveRotation (not served by any registry): plain state only, no game logic.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

/** A position, velocity and rotation, as a teleport packet carries them. */
public record PositionMoveRotation(Vec3 position, Vec3 deltaMovement, float yRot, float xRot) {
}
