// Stand-in for Minecraft's KeyMapping (not served by any registry): plain state only, no game logic.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A named key binding: its key, whether it is held, and how many presses are not yet consumed. */
public class KeyMapping {
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();
    private final String name;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode) {
        this(name, InputConstants.Type.KEYSYM, keyCode);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode) {
        this.name = name;
        this.defaultKey = type.getOrCreate(keyCode);
        this.key = this.defaultKey;
        MAP.computeIfAbsent(this.key, k -> new ArrayList<>()).add(this);
    }

    /** Counts one press on every mapping bound to the key. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : MAP.getOrDefault(key, List.of())) {
            mapping.clickCount++;
        }
    }

    /** Sets the held state of every mapping bound to the key. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : MAP.getOrDefault(key, List.of())) {
            mapping.setDown(down);
        }
    }

    public static void releaseAll() {
        for (List<KeyMapping> mappings : MAP.values()) {
            for (KeyMapping mapping : mappings) {
                mapping.release();
            }
        }
    }

    public String getName() {
        return this.name;
    }

    public InputConstants.Key getDefaultKey() {
        return this.defaultKey;
    }

    public InputConstants.Key getKey() {
        return this.key;
    }

    public boolean isDown() {
        return this.isDown;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    /** True once per unconsumed press. */
    public boolean consumeClick() {
        if (this.clickCount == 0) {
            return false;
        }
        this.clickCount--;
        return true;
    }

    private void release() {
        this.clickCount = 0;
        this.setDown(false);
    }
}
