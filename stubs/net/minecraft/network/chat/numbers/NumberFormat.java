// Stand-in for Minecraft's NumberFormat (not served by any registry): plain state only, no game logic.
package net.minecraft.network.chat.numbers;

import net.minecraft.network.chat.MutableComponent;

public interface NumberFormat {
    MutableComponent format(int value);
}
