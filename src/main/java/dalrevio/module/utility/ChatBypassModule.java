package dalrevio.module.utility;

import dalrevio.ModuleDescriptor;

import eu.syrino.api.module.data.Category;

import java.util.Map;

@ModuleDescriptor(name = "Chat Bypass", category = Category.UTILITY, subcategory = "PLAYER")
public class ChatBypassModule extends dalrevio.Module {
    /**
     * Latin letters and the Cyrillic letters that look the same, so filtered words no longer match
     * while the message still reads the same.
     */
    private static final Map<Character, Character> lookalikes = Map.of(
            'a', '\u0430', 'c', '\u0441', 'e', '\u0435', 'o', '\u043E', 'p', '\u0440',
            'x', '\u0445', 'y', '\u0443', 'A', '\u0410', 'E', '\u0415', 'O', '\u041E');

    public ChatBypassModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * Rewrites a typed chat message while the module is enabled. Commands are left as typed.
     */
    public static String apply(String input) {
        ChatBypassModule instance = (ChatBypassModule) getSelfInstance(ChatBypassModule.class);
        if (instance == null || !instance.isEnabled() || input == null || input.startsWith("/")) {
            return input;
        }

        StringBuilder result = new StringBuilder(input.length());
        for (char c : input.toCharArray()) {
            result.append(lookalikes.getOrDefault(c, c));
        }

        return result.toString();
    }
}
