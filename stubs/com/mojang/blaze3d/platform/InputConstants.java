// Stand-in for Minecraft's InputConstants (not served on any registry here): only the key the mixins read.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public class InputConstants {

    /** A keyboard key or a mouse button, one instance for each, as vanilla caches them. */
    public static final class Key {
        private static final Map<String, Key> KEYS = new HashMap<>();
        private final int value;

        private Key(int value) {
            this.value = value;
        }

        public static Key keysym(int glfwKey) {
            return KEYS.computeIfAbsent("key." + glfwKey, name -> new Key(glfwKey));
        }

        public static Key mouse(int button) {
            return KEYS.computeIfAbsent("mouse." + button, name -> new Key(button));
        }

        /** The GLFW key code or mouse button number. */
        public int m_84873_() {
            return value;
        }
    }
}
