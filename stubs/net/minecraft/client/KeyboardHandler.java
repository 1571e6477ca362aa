// Stand-in for Minecraft's KeyboardHandler (not served on any registry here): a key event from GLFW; what
// gets past the mixins at its head presses or releases the bound KeyMapping.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import host.Mixins;

public class KeyboardHandler {
    /** How many key events reached the game. */
    public int received;

    public void keyPress(long window, int key, int scancode, int action, int modifiers) {
        if (Mixins.head(this, "keyPress", window, key, scancode, action, modifiers).isCancelled()) {
            return;
        }
        received++;
        KeyMapping.set(InputConstants.Key.keysym(key), action != 0);
    }
}
