// Stand-in for Minecraft's TextureManager (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** The loaded textures by name; an unknown name gives the empty missing texture. */
public class TextureManager {
    private final Map<Identifier, AbstractTexture> byPath = new HashMap<>();
    private final AbstractTexture missingTexture = new AbstractTexture() {
    };

    public void register(Identifier path, AbstractTexture texture) {
        this.byPath.put(path, texture);
    }

    public AbstractTexture getTexture(Identifier path) {
        return this.byPath.getOrDefault(path, this.missingTexture);
    }
}
