// Stand-in for Minecraft's MutableComponent (not served by any registry): plain state only, no game logic.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    public MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    @Override
    public ComponentContents getContents() {
        return this.contents;
    }

    @Override
    public List<Component> getSiblings() {
        return this.siblings;
    }

    @Override
    public Style getStyle() {
        return this.style;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(String text) {
        return this.append(Component.literal(text));
    }

    public MutableComponent append(Component sibling) {
        this.siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(Style style) {
        return this.setStyle(style.applyTo(this.style));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        Style result = this.style;
        for (ChatFormatting format : formats) {
            result = result.applyFormat(format);
        }
        return this.setStyle(result);
    }

    /**
     * Gives the plain text of the whole tree here, whereas the game's MutableComponent prints a
     * debug form naming its contents, style and siblings.
     */
    @Override
    public String toString() {
        return this.getString();
    }
}
