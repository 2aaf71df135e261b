// Stand-in for Minecraft's AtlasManager (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;

/** The texture atlases by id; one is made the first time its id is asked for. */
public class AtlasManager {
    private final Map<Identifier, TextureAtlas> atlases = new HashMap<>();

    public TextureAtlas getAtlasOrThrow(Identifier id) {
        return this.atlases.computeIfAbsent(id, TextureAtlas::new);
    }
}
