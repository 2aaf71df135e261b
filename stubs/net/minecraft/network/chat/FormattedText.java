// Stand-in for Minecraft's FormattedText (not served by any registry): plain state only, no game logic.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    interface ContentConsumer<T> {
        Optional<T> accept(String text);
    }
}
