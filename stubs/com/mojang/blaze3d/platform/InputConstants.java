// Stand-in for Mojang's blaze3d InputConstants (not served by any registry): plain state only, no rendering pipeline.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int KEY_ESCAPE = GLFW.GLFW_KEY_ESCAPE;
    public static final int KEY_H = GLFW.GLFW_KEY_H;
    public static final int KEY_INSERT = GLFW.GLFW_KEY_INSERT;
    public static final int KEY_LSHIFT = GLFW.GLFW_KEY_LEFT_SHIFT;
    public static final int KEY_SPACE = GLFW.GLFW_KEY_SPACE;
    public static final int UNKNOWN_KEY = GLFW.GLFW_KEY_UNKNOWN;

    /** Asks GLFW about the key on the window; a window without a handle has no key down. */
    public static boolean isKeyDown(Window window, int key) {
        if (window == null || window.handle() == 0L || key < 0) {
            return false;
        }
        return GLFW.glfwGetKey(window.handle(), key) == GLFW.GLFW_PRESS;
    }

    public static Key getKey(int keyCode) {
        return Type.KEYSYM.getOrCreate(keyCode);
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        private final java.util.Map<Integer, Key> keys = new java.util.HashMap<>();

        public Key getOrCreate(int value) {
            return this.keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return this.type;
        }

        public int getValue() {
            return this.value;
        }

        @Override
        public String toString() {
            return this.type + ":" + this.value;
        }
    }
}
