// Stand-in for Minecraft's TextureAtlas (not served by any registry): plain state only, no rendering pipeline.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Many images packed into one texture; unknown names give the missing sprite. */
public class TextureAtlas extends AbstractTexture {
    public static final Identifier MISSING = Identifier.withDefaultNamespace("missingno");
    private final Identifier location;
    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();
    private final TextureAtlasSprite missingSprite;

    public TextureAtlas(Identifier location) {
        this.location = location;
        this.missingSprite = new TextureAtlasSprite(location, MISSING, 0.0F, 1.0F, 0.0F, 1.0F);
    }

    public Identifier location() {
        return this.location;
    }

    public TextureAtlasSprite missingSprite() {
        return this.missingSprite;
    }

    public TextureAtlasSprite getSprite(Identifier name) {
        return this.sprites.getOrDefault(name, this.missingSprite);
    }
}
