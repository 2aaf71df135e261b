// Stand-in for Minecraft's FormattedCharSink (not served by any registry): plain state only, no game logic.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int index, Style style, int codePoint);
}
