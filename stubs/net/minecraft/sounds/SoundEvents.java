// Stand-in for Minecraft's SoundEvents (not served by any registry): plain state only, no game logic.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent PLAYER_HURT = register("entity.player.hurt");
    public static final SoundEvent ENDER_DRAGON_DEATH = register("entity.ender_dragon.death");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name));
    }
}
