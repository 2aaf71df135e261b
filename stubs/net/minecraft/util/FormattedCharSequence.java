// Stand-in for Minecraft's FormattedCharSequence (not served by any registry): plain state only, no game logic.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);
}
