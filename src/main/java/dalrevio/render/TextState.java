/*
 * Describes one text draw built through set-prefixed builder methods; text, position and font are
 * fixed and the other fields default as declared.
 */
package dalrevio.render;

import dalrevio.font.Font;

import java.awt.Color;

import lombok.Builder;
import lombok.Getter;

import org.joml.Vector2f;

@Getter
@Builder(setterPrefix = "set")
public class TextState {

    public final String text;
    public final Vector2f position;
    public final Font font;

    @Builder.Default public Color color = Color.white;
    @Builder.Default public float size = 16, rotation = 0;
    @Builder.Default public Level level = Level.TEXT_1;
    @Builder.Default public CharState[] chars = new CharState[512];
    @Builder.Default public float smoothing = 1.0f;

    public TextState setChar(int charIndex, CharState charState) {
        if (this.chars == null) this.chars = new CharState[128];

        // Only indexes 0 to 127 are accepted, even when the array is longer; a null array is first
        // replaced by 128 slots. Returns this for chaining.
        if (charIndex < 0 || charIndex >= 128) {
            throw new IndexOutOfBoundsException("Current drawString limit is 128!");
        } else {
            this.chars[charIndex] = charState;

            return this;
        }
    }
}
