// Stand-in for Minecraft's FoodProperties (not served by any registry): plain state only, no game logic.
package net.minecraft.world.food;

/** What eating an item gives. */
public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
}
