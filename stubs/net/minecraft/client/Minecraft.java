// Stand-in for the Minecraft client (not served on any registry here): its player and level once it joins
// its integrated server, its input handlers and the vanilla key bindings those handlers press.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance;

    /** player */
    public Player f_91074_;
    /** level */
    public ClientLevel f_91073_;
    public MinecraftServer integratedServer;
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final MouseHandler mouseHandler = new MouseHandler();
    /**
     * A fixed handle; Minecraft reads its GLFW window handle from getWindow().getWindow().
     */
    public final long window = 1L;

    public Minecraft() {
        instance = this;
        new KeyMapping("key.forward", InputConstants.Key.keysym(87));
        new KeyMapping("key.left", InputConstants.Key.keysym(65));
        new KeyMapping("key.back", InputConstants.Key.keysym(83));
        new KeyMapping("key.right", InputConstants.Key.keysym(68));
        new KeyMapping("key.jump", InputConstants.Key.keysym(32));
        new KeyMapping("key.sneak", InputConstants.Key.keysym(340));
        new KeyMapping("key.inventory", InputConstants.Key.keysym(69));
        new KeyMapping("key.attack", InputConstants.Key.mouse(0));
        new KeyMapping("key.use", InputConstants.Key.mouse(1));
        new KeyMapping("key.pickItem", InputConstants.Key.mouse(2));
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** The local player enters the world of the server it runs. */
    public void joinWorld(MinecraftServer server, String playerName) {
        integratedServer = server;
        f_91074_ = new Player(playerName);
        f_91073_ = new ClientLevel();
    }
}
