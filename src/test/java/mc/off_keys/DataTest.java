/*
 * Checks that config values and the JSON files under off_keys_data drive the mod across server
 * restarts, working through the shared Game harness and reading the KeyManager singleton directly.
 * The @Order sequence is required: the first test needs the 30 s cleanup job, which runs only
 * before the first server stop. Each later test inherits the config and files left by the one
 * before it.
 */
package mc.off_keys;

import static mc.off_keys.Game.run;
import static mc.off_keys.Game.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import mc.off_keys.data.KeyDataManager;
import mc.off_keys.manager.KeyManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Configuración y persistencia. En orden: la limpieza cada 30 s corre solo hasta la primera parada del
 * servidor, que apaga su tarea.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DataTest {
    /**
     * Relative to the working directory; Game empties this folder once per process, so any file
     * found here was written during this run.
     */
    private static final Path DATA = Path.of("off_keys_data");
    private final KeyManager keyManager = KeyManager.getInstance();

    /**
     * The restart makes the restored maxTempDuration reach the command bound, which only takes
     * effect at a start, as the fourth test shows.
     */
    @AfterAll
    static void restoreConfig() throws IOException {
        Game.setConfig("persistAcrossSessions", false);
        Game.setConfig("maxTempDuration", 3600);
        Game.setConfig("enableDebugMessages", true);
        Game.restart();
    }

    @Test
    @Order(1)
    void cleanupDropsExpiredKeysAndSavesThem() throws Exception {
        Game.setConfig("persistAcrossSessions", true);
        run("/offkey temp W 1 Alex");
        Path saved = DATA.resolve("temporary_keys.json");
        // Polls every 100 ms for up to 400 rounds, about 40 s, which is longer than one 30 s
        // cleanup period. It stops once Alex's 1 s key has left the map and the file exists.
        for (int i = 0; i < 400 && (keyManager.getAllTemporaryKeys().containsKey(uuid("Alex")) || !Files.exists(saved)); i++) {
            Thread.sleep(100);
        }
        assertFalse(keyManager.getAllTemporaryKeys().containsKey(uuid("Alex")));
        // A short pause so that a write following the removal can finish before the file is read.
        Thread.sleep(200);
        assertFalse(Files.readString(saved).contains(uuid("Alex")));
    }

    @Test
    @Order(4)
    void configValuesReachTheJobsAtTheNextStart() throws IOException {
        // The new bound applies only after the restart below: 11 is then rejected against 10,
        // where 3600 would have allowed it.
        Game.setConfig("maxTempDuration", 10);
        Game.setConfig("enableDebugMessages", false);
        Game.restart();
        assertEquals(List.of("! Integer must not be more than 10, found 11"), run("/offkey temp W 11"));
        assertFalse(Game.log(() -> run("/offkey off W")).contains("Tecla 87 desactivada para jugador"));
        // Unlike maxTempDuration, the debug flag takes effect as soon as the loader rereads the
        // file, with no restart; Game.log captures the System.err output where these lines appear.
        Game.setConfig("enableDebugMessages", true);
        assertTrue(Game.log(() -> run("/offkey on W")).contains("Tecla 87 activada para jugador"));
    }

    @Test
    @Order(2)
    void persistedKeysAndPresetsComeBackAtTheNextStart() throws Exception {
        Game.setConfig("persistAcrossSessions", true);
        run("/offkey clear Alex");
        run("/offkey off W Alex");
        run("/offkey temp S 60 Alex");
        run("/offkey temp D 1 Alex");
        run("/offkey save guardado Alex");
        // Stopping the server is what writes the three files; each must then hold Alex's UUID, or
        // the preset name for presets.json.
        Game.server.stop();
        for (String file : List.of("disabled_keys.json", "temporary_keys.json", "presets.json")) {
            assertTrue(Files.readString(DATA.resolve(file)).contains(file.equals("presets.json") ? "guardado" : uuid("Alex")), file);
        }
        keyManager.clearAllKeys(uuid("Alex"));
        keyManager.loadPresetsData(Map.of());
        // Memory is wiped first, so whatever comes back can only come from the files. The 1.1 s
        // wait lets D's 1 s run out, so only W (87) and S (83) should return.
        Thread.sleep(1100);

        Game.server = Example.startServer(Game.CLIENT, "Alex");
        assertEquals(Map.of(uuid("Alex"), Set.of(87)), keyManager.getAllDisabledKeys());
        Map<Integer, Long> temporary = keyManager.getAllTemporaryKeys().get(uuid("Alex"));
        assertEquals(Set.of(83), temporary.keySet());
        // Expiry is kept as absolute milliseconds: S's 60 s, minus the little over a second spent
        // here, leaves more than 55 000 ms.
        assertTrue(temporary.get(83) - System.currentTimeMillis() > 55_000);
        assertEquals(List.of("Preset 'guardado' cargado"), run("/offkey load guardado"));

        // Sin persistencia no se escribe ni se lee nada
        Game.setConfig("persistAcrossSessions", false);
        // Snapshot taken with persistence on; stopping with it off must leave the file unchanged
        // even though E was added. The later restart must also read nothing back, though W is
        // still in the file.
        String written = Files.readString(DATA.resolve("disabled_keys.json"));
        run("/offkey off E Alex");
        Game.server.stop();
        assertEquals(written, Files.readString(DATA.resolve("disabled_keys.json")));
        keyManager.clearAllKeys(uuid("Alex"));
        Game.server = Example.startServer(Game.CLIENT, "Alex");
        assertTrue(keyManager.getDisabledKeys(uuid("Alex")).isEmpty());
    }

    @Test
    @Order(3)
    void backupCopiesTheFilesAndClearDeletesThem() throws Exception {
        KeyDataManager.saveAllData();
        KeyDataManager.createBackup();
        Path backup;
        try (Stream<Path> backups = Files.list(DATA.resolve("backups"))) {
            // Takes the backup folder with the greatest name; orElseThrow fails the test if none
            // exists.
            backup = backups.max(Path::compareTo).orElseThrow();
        }
        assertTrue(backup.getFileName().toString().matches("backup_\\d+"));
        KeyDataManager.clearAllData();
        for (String file : List.of("disabled_keys.json", "temporary_keys.json", "presets.json")) {
            assertTrue(Files.exists(backup.resolve(file)), file);
            assertFalse(Files.exists(DATA.resolve(file)), file);
        }
    }
}
