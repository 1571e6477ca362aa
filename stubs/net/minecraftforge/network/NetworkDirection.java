// Stand-in for Forge's NetworkDirection (not served on any registry here).
package net.minecraftforge.network;

public enum NetworkDirection {
    /**
     * Forge also has other directions, such as PLAY_TO_SERVER.
     */
    PLAY_TO_CLIENT
}
