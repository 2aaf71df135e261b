// Stand-in for Minecraft's VanillaRegistries (not served by any registry): plain state only, no game logic.
package net.minecraft.data.registries;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;

public final class VanillaRegistries {
    private VanillaRegistries() {
    }

    /** The built-in registries; the game builds them afresh from its data, the stand-in has only one set. */
    public static RegistryAccess createLookup() {
        return BuiltInRegistries.access();
    }
}
