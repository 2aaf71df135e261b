package dalrevio.module.utility;

import dalrevio.EventListener;
import dalrevio.ModuleDescriptor;
import dalrevio.event.ChatLineEvent;
import dalrevio.service.CombatManager;
import dalrevio.setting.BooleanSetting;
import dalrevio.setting.SettingGroup;
import dalrevio.setting.StringSetting;

import eu.syrino.api.module.data.Category;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;

@ModuleDescriptor(
        name = "Name Protect",
        category = Category.UTILITY,
        subcategory = "PLAYER"
)
public class NameProtectModule extends dalrevio.Module {
    public NameProtectModule(ModuleDescriptor descriptor) {
        super(descriptor);
    }

    private static final SettingGroup generic = new SettingGroup("Generic");
    private static final StringSetting name = new StringSetting("Name", "Ventura", generic);
    private static final BooleanSetting protectFriends = new BooleanSetting("Protect friends", false, generic);

    private static final SettingGroup friends = new SettingGroup("Friends", protectFriends::getValue);
    private static final StringSetting friendsName = new StringSetting("Friends name", "Ventura's friend", friends);

    private final EventListener<ChatLineEvent> chatLineListener = event -> {};

    /**
     * Replaces player names and friend names in the given string.
     */
    public static String protectString(String s) {
        if (!isProtectionEnabled()) {
            return s;
        }
        
        return replaceNamesInString(s);
    }

    /**
     * Replaces player names and friend names in a FormattedCharSequence
     */
    public static FormattedCharSequence protectOrderedText(FormattedCharSequence orderedText) {
        if (!isProtectionEnabled()) {
            return orderedText;
        }

        return new NameProtectedOrderedText(orderedText);
    }

    /**
     * Core name replacement logic - replaces player name and friends' names in a string
     */
    public static String replaceNamesInString(String s) {
        if (!isProtectionEnabled()) {
            return s;
        }
        
        String result = s;
        
        // Replace player name
        if (Minecraft.getInstance().player != null && Minecraft.getInstance().player.getName() != null) {
            String playerName = Minecraft.getInstance().player.getName().getString();
            if (result.contains(playerName)) {
                String newName = !name.getValue().isEmpty() ? name.getValue() : "Ventura";
                result = result.replace(playerName, newName);
            }
        }
        
        // Replace friends' names
        if (protectFriends.getValue()) {
            LinkedList<String> friendsNames = CombatManager.getInstance().getFriends();
            
            if (friendsNames != null) {
                String newFriendsName = !friendsName.getValue().isEmpty() ? friendsName.getValue() : "Ventura's friend";
                
                for (String friend : friendsNames) {
                    if (result.contains(friend)) {
                        result = result.replace(friend, newFriendsName);
                    }
                }
            }
        }
        
        return result;
    }

    private static boolean isProtectionEnabled() {
        NameProtectModule instance = (NameProtectModule) getSelfInstance(NameProtectModule.class);
        return instance != null && instance.isEnabled();
    }
    
    /**
     * FormattedCharSequence implementation that replaces the player's and friends' names
     */
    public static class NameProtectedOrderedText implements FormattedCharSequence {
        private final List<StyledCodePoint> characters = new ArrayList<>(64);
        
        public NameProtectedOrderedText(FormattedCharSequence original) {
            replaceNames(original);
        }
        
        private void replaceNames(FormattedCharSequence original) {
            List<StyledCodePoint> originalChars = new ArrayList<>(64);
            original.accept((index, style, codePoint) -> {
                originalChars.add(new StyledCodePoint(style, codePoint));
                return true;
            });
            
            StringBuilder originalString = new StringBuilder();
            for (StyledCodePoint scp : originalChars) {
                originalString.append((char) scp.codePoint);
            }
            
            String plainText = originalString.toString();
            List<NameReplacement> replacements = new ArrayList<>();
            
            if (Minecraft.getInstance().player != null && Minecraft.getInstance().player.getName() != null) {
                String playerName = Minecraft.getInstance().player.getName().getString();
                String newName = !name.getValue().isEmpty() ? name.getValue() : "Ventura";
                replacements.add(new NameReplacement(playerName, newName));
            }
            
            if (protectFriends.getValue()) {
                LinkedList<String> friendsNames = CombatManager.getInstance().getFriends();
                
                if (friendsNames != null) {
                    String newFriendsName = !friendsName.getValue().isEmpty() ? friendsName.getValue() : "Ventura's friend";
                    for (String friend : friendsNames) {
                        replacements.add(new NameReplacement(friend, newFriendsName));
                    }
                }
            }
            
            if (replacements.isEmpty()) {
                characters.addAll(originalChars);
                return;
            }
            
            Style defaultStyle = Style.EMPTY;
            
            int index = 0;
            while (index < plainText.length()) {
                int earliestMatch = -1;
                NameReplacement bestMatch = null;

                for (NameReplacement replacement : replacements) {
                    int foundIndex = plainText.indexOf(replacement.original, index);
                    if (foundIndex != -1 && (earliestMatch == -1 || foundIndex < earliestMatch)) {
                        earliestMatch = foundIndex;
                        bestMatch = replacement;
                    }
                }

                if (earliestMatch == -1) {
                    for (int i = index; i < originalChars.size(); i++) {
                        characters.add(originalChars.get(i));
                    }
                    break;
                }

                for (int i = index; i < earliestMatch && i < originalChars.size(); i++) {
                    characters.add(originalChars.get(i));
                    defaultStyle = originalChars.get(i).style;
                }

                if (earliestMatch < originalChars.size()) {
                    defaultStyle = originalChars.get(earliestMatch).style;
                }

                for (char c : bestMatch.replacement.toCharArray()) {
                    characters.add(new StyledCodePoint(defaultStyle, c));
                }

                index = earliestMatch + bestMatch.original.length();
            }
        }
        
        @Override
        public boolean accept(FormattedCharSink visitor) {
            int index = 0;
            for (StyledCodePoint scp : characters) {
                if (!visitor.accept(index, scp.style, scp.codePoint)) {
                    return false;
                }
                index++;
            }
            return true;
        }
    }
    
    record NameReplacement(String original, String replacement) {}
    
    record StyledCodePoint(Style style, int codePoint) {}
}
