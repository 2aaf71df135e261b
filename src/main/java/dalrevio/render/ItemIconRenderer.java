/*
 * Draws an item's sprite from the shared item atlas as a fixed 16×16 rectangle centred in the
 * given box, tinted white so the texture colours show unchanged. Lombok supplies a constructor
 * taking the item and a getter for it.
 */
package dalrevio.render;

import dalrevio.item.ItemAtlas;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.util.Base64;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.joml.Vector2f;

public @Getter @RequiredArgsConstructor class ItemIconRenderer implements IconRenderer {
    private final Object item;

    @Override
    public void render(Renderer renderer, Vector2f position, Vector2f size) {
        ItemAtlas.AtlasSprite sprite = ItemAtlas.INSTANCE.getSprite(item);

        // Items without an atlas sprite draw nothing.
        if (sprite != null)
            renderer.drawRectangleRaw(RectangleState.builder()
                    .setLevel(Level.GAME_BLOCK_ATLAS)
                    .setBounds(new Bounds(
                            position.x + size.x / 2 - 8f,
                            position.y + size.y / 2 - 8f,
                            16f,
                            16f
                    ))
                    .setTexture(ItemAtlas.INSTANCE.getAtlasTexture())
                    .setUvTl(new Vector2f(sprite.getU(), sprite.getV()))
                    .setUvTr(new Vector2f(sprite.getU1(), sprite.getV()))
                    .setUvBl(new Vector2f(sprite.getU(), sprite.getV1()))
                    .setUvBr(new Vector2f(sprite.getU1(), sprite.getV1()))
                    .color(Color.white)
                    .build()
            );
    }

    private static int[] decodedConstants;
    static {
        // The Base64 text is read as big-endian ints into this 16-element array.
        int[] constants = new int[16];

        ByteBuffer.wrap(Base64.getDecoder().decode("FyGbFwRyWN9J9PFCapoU+DyVqyZHXggIUjodoMsz6JrYTLbSc7dD6iHFH9hHiWICR81il6jqpP/bRjlcq16t/A=="))
                .asIntBuffer()
                .get(constants);

        decodedConstants = constants;
    }
}
