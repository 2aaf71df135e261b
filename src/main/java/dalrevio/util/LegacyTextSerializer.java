package dalrevio.util;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Utility class for serializing {@link Component} trees into
 * <b>legacy Minecraft formatting codes</b>.
 * <p>
 * This serializer converts modern text components (including extended RGB colors)
 * into a string using:
 * <ul>
 *     <li>{@code §<code>} for legacy color codes</li>
 *     <li>{@code §x§F§F§0§0§0§0} for 24-bit hex RGB colors</li>
 *     <li>{@code §l}, {@code §o}, {@code §n}, {@code §m},
 *         and {@code §k} for text styles</li>
 * </ul>
 */
public final class LegacyTextSerializer {

    /**
     * Serializes a {@link Component} tree into a legacy-formatted string.
     * <p>
     * Traversal order:
     * <ol>
     *     <li>The component's own string content</li>
     *     <li>All sibling components recursively</li>
     * </ol>
     *
     * @param component the root component to serialize
     * @return a legacy-formatted string representation of the component
     */
    public static String serialize(Component component) {
        StringBuilder sb = new StringBuilder();
        appendText(sb, component);
        return sb.toString();
    }

    /**
     * Recursively appends a component and its children to the given {@link StringBuilder}.
     * <p>
     * Styles are applied before the component's text content, and all sibling
     * components are processed afterward.
     *
     * @param out   the destination builder
     * @param node  the component node to append
     */
    private static void appendText(StringBuilder out, Component node) {
        appendText(out, node, Style.EMPTY);
    }

    /**
     * Appends a component using its style merged onto the inherited parent style.
     *
     * @param out    the destination builder
     * @param node   the component node to append
     * @param parent the effective style inherited from the parent
     */
    private static void appendText(StringBuilder out, Component node, Style parent) {
        Style style = node.getStyle().applyTo(parent);

        appendStyle(out, style);

        // Only the node's own contents; siblings are appended separately below
        StringBuilder own = new StringBuilder();
        node.getContents().visit(part -> {
            own.append(part);
            return Optional.empty();
        });
        String text = own.toString();
        if (!text.isEmpty()) {
            out.append(text);
        }

        for (Component child : node.getSiblings()) {
            out.append("§r");
            appendText(out, child, style);
        }
    }

    /**
     * Appends all relevant style information for the given {@link Style}
     * using legacy Minecraft formatting codes.
     *
     * @param out   the destination builder
     * @param style the style definition
     */
    private static void appendStyle(StringBuilder out, Style style) {
        TextColor color = style.getColor();

        if (color != null) {
            int rgb = color.getValue();
            ChatFormatting formatting = ChatFormatting.getByName(color.serialize());
            char code = formatting != null && formatting.isColor() ? formatting.getChar() : '\u0000';

            if (code != 0) {
                out.append('§').append(code);
            } else {
                out.append(formatRgb(rgb));
            }
        }

        // STYLE
        if (style.isBold())             out.append("§l");
        if (style.isItalic())           out.append("§o");
        if (style.isUnderlined())       out.append("§n");
        if (style.isStrikethrough())    out.append("§m");
        if (style.isObfuscated())       out.append("§k");
    }

    /**
     * Converts a 24-bit RGB color into Minecraft legacy hex format.
     * <p>
     * The resulting format follows this pattern:
     * {@code §x§R§R§G§G§B§B} (e.g. {@code §x§F§F§0§0§0§0})
     *
     * @param rgb the RGB color value (0xRRGGBB)
     * @return the legacy RGB formatting string
     */
    private static String formatRgb(int rgb) {
        String hex = String.format("%06X", rgb & 0xFFFFFF);
        StringBuilder sb = new StringBuilder("§x");
        for (char c : hex.toCharArray()) {
            sb.append('§').append(c);
        }
        return sb.toString();
    }
}
