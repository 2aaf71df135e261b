// Stand-in for Minecraft's ComponentContents (not served by any registry): plain state only, no game logic.
package net.minecraft.network.chat;

import java.util.Optional;

public interface ComponentContents {
    <T> Optional<T> visit(FormattedText.ContentConsumer<T> output);
}
