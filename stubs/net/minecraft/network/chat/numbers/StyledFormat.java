// Stand-in for Minecraft's StyledFormat (not served by any registry): plain state only, no game logic.
package net.minecraft.network.chat.numbers;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

public record StyledFormat(Style style) implements NumberFormat {
    public static final StyledFormat SIDEBAR_DEFAULT = new StyledFormat(Style.EMPTY.applyFormat(ChatFormatting.RED));

    @Override
    public MutableComponent format(int value) {
        return Component.literal(Integer.toString(value)).withStyle(this.style);
    }
}
