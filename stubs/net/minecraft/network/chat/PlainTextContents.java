// Stand-in for Minecraft's PlainTextContents (not served by any registry): plain state only, no game logic.
package net.minecraft.network.chat;

import java.util.Optional;

/** The text a component itself holds; a translatable component holds its key here. */
public record PlainTextContents(String text) implements ComponentContents {
    public static final PlainTextContents EMPTY = new PlainTextContents("");

    @Override
    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> output) {
        return output.accept(this.text);
    }
}
