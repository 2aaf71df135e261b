// Stand-in for Minecraft's Commands (not served by any registry): plain state only, no game logic.
package net.minecraft.commands;

import net.minecraft.core.RegistryAccess;

public final class Commands {
    private Commands() {
    }

    /** A context for checking commands against the given registries; the stand-in checks nothing. */
    public static CommandBuildContext createValidationContext(RegistryAccess registries) {
        return new CommandBuildContext() {
        };
    }
}
