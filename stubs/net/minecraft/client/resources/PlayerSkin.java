// Stand-in for Minecraft's PlayerSkin (not served by any registry): plain state only, no game logic.
package net.minecraft.client.resources;

import net.minecraft.resources.Identifier;

/** The textures a player is drawn with. */
public record PlayerSkin(Texture body, Texture cape, Model model) {
    public static PlayerSkin defaultSkin() {
        return new PlayerSkin(new Texture(Identifier.withDefaultNamespace("entity/player/wide/steve")), null, Model.WIDE);
    }

    public record Texture(Identifier texturePath) {
    }

    public enum Model {
        SLIM,
        WIDE
    }
}
