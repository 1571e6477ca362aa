// Stand-in for Minecraft's MouseHandler (not served on any registry here): button and wheel events from
// GLFW; what gets past the mixins at their head reaches the game.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import host.Mixins;

public class MouseHandler {
    /** How many button and wheel events reached the game. */
    public int received;

    public void onPress(long window, int button, int action, int modifiers) {
        if (Mixins.head(this, "onPress", window, button, action, modifiers).isCancelled()) {
            return;
        }
        received++;
        KeyMapping.set(InputConstants.Key.mouse(button), action == 1);
    }

    public void onScroll(long window, double horizontal, double vertical) {
        if (Mixins.head(this, "onScroll", window, horizontal, vertical).isCancelled()) {
            return;
        }
        received++;
    }
}
