package mc.off_keys;

import com.mojang.blaze3d.platform.InputConstants;

import host.Example;
import host.ForgeLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * El juego de las pruebas, una vez por proceso: el Forge sustituto carga el mod en target/test-run,
 * y el servidor integrado tiene al jugador local Dev (op) y a Alex (no op).
 */
final class Game {
    static final Minecraft CLIENT = new Minecraft();
    /**
     * Filled once: the launch runs only in this static block, so later tests can only read what it
     * logged.
     */
    static final String LAUNCH_LOG;
    static MinecraftServer server;

    static {
        try {
            // Removes config and data left by an earlier run, so the mod writes its defaults again
            // on launch.
            for (String folder : new String[]{"config", "off_keys_data"}) {
                if (Files.exists(Path.of(folder))) {
                    try (Stream<Path> files = Files.walk(Path.of(folder))) {
                        // Reverse order lists children before their folder, so each folder is
                        // empty when it is deleted.
                        files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
                    }
                }
            }
            LAUNCH_LOG = log(() -> {
                try {
                    ForgeLoader.launch();
                } catch (Exception e) {
                    // A Runnable cannot throw checked exceptions.
                    throw new RuntimeException(e);
                }
            });
            server = Example.startServer(CLIENT, "Alex");
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Game() {
    }

    /** Un comando de Dev; devuelve lo que se le respondió ("! " delante de un fallo). */
    static List<String> run(String command) {
        // Dev joins as an op, level 4.
        return server.performCommand(player("Dev").createCommandSourceStack(), command).messages;
    }

    static ServerPlayer player(String name) {
        return server.m_6846_().m_11314_().stream().filter(p -> p.m_7755_().getString().equals(name)).findFirst().orElseThrow();
    }

    static String uuid(String name) {
        return player(name).m_20148_().toString();
    }

    /** Pulsa y suelta la tecla en el cliente; true si la pulsación llegó al juego. */
    static boolean press(int key) {
        // received grows once for each event that gets through, so before + 2 means both press and
        // release did.
        int before = CLIENT.keyboardHandler.received;
        CLIENT.keyboardHandler.keyPress(CLIENT.window, key, 0, 1, 0);
        CLIENT.keyboardHandler.keyPress(CLIENT.window, key, 0, 0, 0);
        return CLIENT.keyboardHandler.received == before + 2;
    }

    static KeyMapping mapping(int key) {
        return KeyMapping.get(InputConstants.Key.keysym(key));
    }

    /** Cambia un valor en config/off_keys-common.toml y el cargador lo vuelve a leer. */
    static void setConfig(String key, Object value) throws IOException {
        Path file = Path.of("config", "off_keys-common.toml");
        // (?m) lets ^ and $ match each line. A key missing from the file leaves the text unchanged
        // without any error. A string value must carry its own quotes.
        Files.writeString(file, Files.readString(file).replaceAll("(?m)^" + key + " = .*$", key + " = " + value));
        ForgeLoader.loadConfigs();
    }

    static void restart() {
        server.stop();
        server = Example.startServer(CLIENT, "Alex");
    }

    /** Lo que el log escribió mientras corría la acción. */
    static String log(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Assumes the log writes to System.err. The finally block restores it even if the action
        // throws.
        System.setErr(new PrintStream(captured, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return captured.toString();
    }
}
