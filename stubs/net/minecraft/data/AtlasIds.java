// Stand-in for Minecraft's AtlasIds (not served by any registry): plain state only, no game logic.
package net.minecraft.data;

import net.minecraft.resources.Identifier;

public final class AtlasIds {
    public static final Identifier BLOCKS = Identifier.withDefaultNamespace("blocks");
    public static final Identifier GUI = Identifier.withDefaultNamespace("gui");

    private AtlasIds() {
    }
}
