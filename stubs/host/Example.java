// The example: the host's part and no more. It starts the client (the stand-in Forge loads the mod), the
// integrated server with the local player, an op, and the other players named on the command line, then
// reads standard input:
//   /<command>             the local player's chat command
//   as <player> /<command> another connected player's command; as console /<command> the server console's
//   key <glfw code>        a press and release of that key (W 87, SPACE 32)
//   click <button>         a press and release of that mouse button (left 0, right 1)
//   scroll                 one notch of the mouse wheel
//   stop                   stops the server, as does the end of input
package host;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class Example {
    public static final String LOCAL_PLAYER = "Dev";

    public static void main(String[] args) throws Exception {
        String names = String.join(" ", args).trim();
        String[] others = names.isEmpty() ? new String[0] : names.split("\\s+");
        Minecraft client = new Minecraft();
        ForgeLoader.launch();
        MinecraftServer server = startServer(client, others);
        System.out.println("Ready: " + LOCAL_PLAYER + " (op) and " + String.join(", ", others)
                + ". Type /offkey ..., as <player|console> /..., key <code>, click <button>, scroll or stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "key" -> press(client, Integer.parseInt(words[1]), false);
                    case "click" -> press(client, Integer.parseInt(words[1]), true);
                    case "scroll" -> {
                        int before = client.mouseHandler.received;
                        client.mouseHandler.onScroll(client.window, 0, 1);
                        System.out.println("scroll " + (client.mouseHandler.received > before ? "reached the game" : "was swallowed"));
                    }
                    case "as" -> command(server, sourceOf(server, words[1]), words[2]);
                    default -> command(server, sourceOf(server, LOCAL_PLAYER), line.trim());
                }
            } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                System.out.println("? /<command>, as <player|console> /<command>, key <code>, click <button>, scroll or stop");
            } catch (IllegalArgumentException e) {
                System.out.println("? " + e.getMessage());
            }
        }
        server.stop();
    }

    /** A new integrated server, started, with the local player (an op) and the others (not ops) connected. */
    public static MinecraftServer startServer(Minecraft client, String... others) {
        MinecraftServer server = new MinecraftServer();
        server.start();
        server.m_6846_().join(LOCAL_PLAYER, 4);
        for (String name : others) {
            server.m_6846_().join(name, 0);
        }
        client.joinWorld(server, LOCAL_PLAYER);
        return server;
    }

    private static CommandSourceStack sourceOf(MinecraftServer server, String name) {
        if (name.equals("console")) {
            return server.createCommandSourceStack();
        }
        return server.m_6846_().m_11314_().stream().filter(p -> p.m_7755_().getString().equals(name)).findFirst()
                .map(ServerPlayer::createCommandSourceStack)
                .orElseThrow(() -> new IllegalArgumentException("no player " + name));
    }

    private static void command(MinecraftServer server, CommandSourceStack source, String command) {
        if (!command.startsWith("/")) {
            throw new IllegalArgumentException("a command starts with /");
        }
        server.performCommand(source, command).messages.forEach(System.out::println);
    }

    // Pressed, the state read, then released, as a quick tap does.
    private static void press(Minecraft client, int code, boolean mouse) {
        int before = client.keyboardHandler.received + client.mouseHandler.received;
        if (mouse) {
            client.mouseHandler.onPress(client.window, code, 1, 0);
        } else {
            client.keyboardHandler.keyPress(client.window, code, 0, 1, 0);
        }
        boolean received = client.keyboardHandler.received + client.mouseHandler.received > before;
        KeyMapping mapping = KeyMapping.get(mouse ? InputConstants.Key.mouse(code) : InputConstants.Key.keysym(code));
        System.out.println((mouse ? "click " : "key ") + code + (received ? " reached the game" : " was swallowed")
                + (mapping == null ? "" : "; " + mapping.name + (mapping.isDown() ? " is down" : " is up")));
        if (mouse) {
            client.mouseHandler.onPress(client.window, code, 0, 0);
        } else {
            client.keyboardHandler.keyPress(client.window, code, 0, 0, 0);
        }
    }
}
