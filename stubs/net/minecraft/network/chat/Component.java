// Stand-in for Minecraft's Component (not served by any registry): plain state only, no game logic.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public interface Component extends FormattedText {
    Style getStyle();

    ComponentContents getContents();

    List<Component> getSiblings();

    /** The text of this component and all its siblings, without formatting. */
    default String getString() {
        StringBuilder text = new StringBuilder();
        this.getContents().visit(part -> {
            text.append(part);
            return Optional.empty();
        });
        for (Component sibling : this.getSiblings()) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    /** The own text when this component has no siblings, else null. */
    default String tryCollapseToString() {
        if (!this.getSiblings().isEmpty()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        this.getContents().visit(part -> {
            text.append(part);
            return Optional.empty();
        });
        return text.toString();
    }

    /** One literal per non-empty text part of the tree, each with the style it is shown in. */
    default List<Component> toFlatList() {
        List<Component> parts = new ArrayList<>();
        collectFlat(this, Style.EMPTY, parts);
        return parts;
    }

    private static void collectFlat(Component node, Style parentStyle, List<Component> parts) {
        Style style = node.getStyle().applyTo(parentStyle);
        node.getContents().visit(part -> {
            if (!part.isEmpty()) {
                parts.add(Component.literal(part).setStyle(style));
            }
            return Optional.empty();
        });
        for (Component sibling : node.getSiblings()) {
            collectFlat(sibling, style, parts);
        }
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(new PlainTextContents(text));
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(new PlainTextContents(key));
    }

    static MutableComponent empty() {
        return new MutableComponent(PlainTextContents.EMPTY);
    }

    static Component nullToEmpty(String text) {
        return text != null ? literal(text) : empty();
    }
}
