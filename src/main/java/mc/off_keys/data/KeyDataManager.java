/*
 * Persists the KeyManager's blocked-key state as three pretty-printed JSON files in a data folder,
 * and runs a background task that calls the manager's expiry cleanup every 30 seconds. init,
 * called from common setup, must run before any save or load because it sets the folder path. When
 * persistAcrossSessions is on, server start loads disabled keys, temporary keys and presets in
 * that order, server stop saves them, and each timer run also saves temporary keys. Each save
 * pulls a map from KeyManager and writes it whole; each load parses one file and hands the result
 * back.
 */
package mc.off_keys.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import mc.off_keys.OffKeysMod;
import mc.off_keys.config.OffKeysConfig;
import mc.off_keys.manager.KeyManager;

import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Manager para persistencia de datos de teclas
 */
public class KeyDataManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String DATA_FOLDER = "off_keys_data";
    private static final String DISABLED_KEYS_FILE = "disabled_keys.json";
    private static final String TEMPORARY_KEYS_FILE = "temporary_keys.json";
    private static final String PRESETS_FILE = "presets.json";

    /**
     * Null until init runs. Every save, load, clear and backup dereferences it, so a call before
     * init throws NullPointerException, which the IOException handlers do not catch.
     */
    private static Path dataFolder;
    /**
     * A one-thread pool, so the cleanup task calls into KeyManager from a thread other than the
     * server thread.
     */
    private static ScheduledExecutorService scheduledExecutor;

    /**
     * Inicializa el manager de datos
     */
    public static void init() {
        try {
            // Crear carpeta de datos si no existe
            dataFolder = Paths.get(DATA_FOLDER);
            if (!Files.exists(dataFolder)) {
                Files.createDirectories(dataFolder);
            }

            // Iniciar tarea de limpieza automática
            scheduledExecutor = Executors.newScheduledThreadPool(1);
            // The first run comes 30 s after init and then every 30 s, whether or not a server is
            // running. If a run throws an unchecked exception, the executor suppresses all later
            // runs.
            scheduledExecutor.scheduleAtFixedRate(() -> {
                KeyManager.getInstance().cleanAllExpiredKeys();
                if (OffKeysConfig.persistAcrossSessions) {
                    saveTemporaryKeys();
                }
            }, 30, 30, TimeUnit.SECONDS);

            OffKeysMod.LOGGER.info("Key Data Manager inicializado");

        } catch (IOException e) {
            OffKeysMod.LOGGER.error("Error inicializando Key Data Manager", e);
        }
    }

    /**
     * Evento cuando se inicia el servidor
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Nothing is read when persistence is off, and files from an earlier session stay
        // untouched on disk.
        if (OffKeysConfig.persistAcrossSessions) {
            loadAllData();
        }
    }

    /**
     * Evento cuando se detiene el servidor
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        if (OffKeysConfig.persistAcrossSessions) {
            saveAllData();
        }

        // shutdown stops future timer runs. Only init creates an executor, and nothing here calls
        // it again.
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdown();
        }
    }

    /**
     * Guarda todos los datos
     */
    public static void saveAllData() {
        // Each save catches its own IOException, so one failed file does not stop the others from
        // being written.
        saveDisabledKeys();
        saveTemporaryKeys();
        savePresets();
    }

    /**
     * Carga todos los datos
     */
    public static void loadAllData() {
        // Each loader returns early when its file is missing, so a fresh folder loads nothing and
        // raises no error.
        loadDisabledKeys();
        loadTemporaryKeys();
        loadPresets();
    }

    /**
     * Guarda las teclas deshabilitadas
     */
    public static void saveDisabledKeys() {
        try {
            KeyManager keyManager = KeyManager.getInstance();
            Map<String, Set<Integer>> disabledKeys = keyManager.getAllDisabledKeys();

            Path filePath = dataFolder.resolve(DISABLED_KEYS_FILE);
            // FileWriter truncates the file on open and the whole map is written in one call.
            // Try-with-resources closes and flushes it before the debug log.
            try (FileWriter writer = new FileWriter(filePath.toFile())) {
                GSON.toJson(disabledKeys, writer);
            }

            if (OffKeysConfig.enableDebugMessages) {
                OffKeysMod.LOGGER.debug("Teclas desactivadas guardadas: {} jugadores", disabledKeys.size());
            }

        } catch (IOException e) {
            OffKeysMod.LOGGER.error("Error guardando teclas desactivadas", e);
        }
    }

    /**
     * Carga las teclas deshabilitadas
     */
    public static void loadDisabledKeys() {
        try {
            Path filePath = dataFolder.resolve(DISABLED_KEYS_FILE);
            if (!Files.exists(filePath)) {
                return;
            }

            try (FileReader reader = new FileReader(filePath.toFile())) {
                // The anonymous TypeToken subclass keeps the generic type past erasure. Without
                // it, Gson would build lists of Double for JSON numbers instead of sets of
                // Integer.
                Type type = new TypeToken<Map<String, Set<Integer>>>(){}.getType();
                Map<String, Set<Integer>> disabledKeys = GSON.fromJson(reader, type);

                // Gson returns null for an empty file, so an empty file leaves KeyManager
                // unchanged. Malformed JSON raises Gson's unchecked JsonSyntaxException, which the
                // IOException catch does not handle.
                if (disabledKeys != null) {
                    KeyManager keyManager = KeyManager.getInstance();
                    keyManager.loadDisabledKeysData(disabledKeys);
                }
            }

            if (OffKeysConfig.enableDebugMessages) {
                OffKeysMod.LOGGER.debug("Teclas desactivadas cargadas");
            }

        } catch (IOException e) {
            OffKeysMod.LOGGER.error("Error cargando teclas desactivadas", e);
        }
    }

    /**
     * Guarda las teclas temporales
     */
    public static void saveTemporaryKeys() {
        try {
            KeyManager keyManager = KeyManager.getInstance();
            // loadTemporaryKeys reads these values back as absolute expiry times in epoch
            // milliseconds. Gson writes the Integer key codes as JSON object keys, that is, as
            // strings.
            Map<String, Map<Integer, Long>> temporaryKeysData = keyManager.getAllTemporaryKeys();

            Path filePath = dataFolder.resolve(TEMPORARY_KEYS_FILE);
            try (FileWriter writer = new FileWriter(filePath.toFile())) {
                GSON.toJson(temporaryKeysData, writer);
            }

            if (OffKeysConfig.enableDebugMessages) {
                OffKeysMod.LOGGER.debug("Teclas temporales guardadas: {} jugadores", temporaryKeysData.size());
            }

        } catch (IOException e) {
            OffKeysMod.LOGGER.error("Error guardando teclas temporales", e);
        }
    }

    /**
     * Carga las teclas temporales
     */
    public static void loadTemporaryKeys() {
        try {
            Path filePath = dataFolder.resolve(TEMPORARY_KEYS_FILE);
            if (!Files.exists(filePath)) {
                return;
            }

            try (FileReader reader = new FileReader(filePath.toFile())) {
                // The TypeToken lets Gson turn those string keys back into Integer key codes and
                // the values into Long.
                Type type = new TypeToken<Map<String, Map<Integer, Long>>>(){}.getType();
                Map<String, Map<Integer, Long>> temporaryKeysData = GSON.fromJson(reader, type);

                if (temporaryKeysData != null) {
                    KeyManager keyManager = KeyManager.getInstance();
                    long currentTime = System.currentTimeMillis();

                    // Convertir tiempos absolutos de vuelta a duración relativa
                    for (Map.Entry<String, Map<Integer, Long>> playerEntry : temporaryKeysData.entrySet()) {
                        String playerUuid = playerEntry.getKey();

                        for (Map.Entry<Integer, Long> keyEntry : playerEntry.getValue().entrySet()) {
                            int keyCode = keyEntry.getKey();
                            long expirationTime = keyEntry.getValue();

                            // Entries already expired are dropped. For example, an expiry of
                            // 1,000,090,500 ms with now at 1,000,000,000 ms gives 90,500 ms, which
                            // integer division truncates to 90 seconds. Less than 1,000 ms
                            // remaining passes 0 seconds to disableKeyTemporary.
                            if (expirationTime > currentTime) {
                                int remainingSeconds = (int)((expirationTime - currentTime) / 1000);
                                keyManager.disableKeyTemporary(playerUuid, keyCode, remainingSeconds);
                            }
                        }
                    }
                }
            }

            if (OffKeysConfig.enableDebugMessages) {
                OffKeysMod.LOGGER.debug("Teclas temporales cargadas");
            }

        } catch (IOException e) {
            OffKeysMod.LOGGER.error("Error cargando teclas temporales", e);
        }
    }

    /**
     * Guarda los presets
     */
    public static void savePresets() {
        try {
            KeyManager keyManager = KeyManager.getInstance();
            Map<String, Set<Integer>> presetsData = keyManager.getAllPresets();

            // Presets have the same shape as the disabled-keys map, a String to a set of Integer
            // codes, so loadPresets reuses the same TypeToken type.
            Path filePath = dataFolder.resolve(PRESETS_FILE);
            try (FileWriter writer = new FileWriter(filePath.toFile())) {
                GSON.toJson(presetsData, writer);
            }

            if (OffKeysConfig.enableDebugMessages) {
                OffKeysMod.LOGGER.debug("Presets guardados: {}", presetsData.size());
            }

        } catch (IOException e) {
            OffKeysMod.LOGGER.error("Error guardando presets", e);
        }
    }

    /**
     * Carga los presets
     */
    public static void loadPresets() {
        try {
            Path filePath = dataFolder.resolve(PRESETS_FILE);
            if (!Files.exists(filePath)) {
                return;
            }

            try (FileReader reader = new FileReader(filePath.toFile())) {
                Type type = new TypeToken<Map<String, Set<Integer>>>(){}.getType();
                Map<String, Set<Integer>> presetsData = GSON.fromJson(reader, type);

                if (presetsData != null) {
                    KeyManager keyManager = KeyManager.getInstance();
                    keyManager.loadPresetsData(presetsData);
                }
            }

            if (OffKeysConfig.enableDebugMessages) {
                OffKeysMod.LOGGER.debug("Presets cargados");
            }

        } catch (IOException e) {
            OffKeysMod.LOGGER.error("Error cargando presets", e);
        }
    }

    /**
     * Limpia todos los datos
     */
    public static void clearAllData() {
        // Deletes only the three files and leaves KeyManager's in-memory state untouched. The next
        // save, including the timer's temporary-key save when persistence is on, writes them back.
        // Deletion stops at the first file that fails.
        try {
            Path disabledKeysFile = dataFolder.resolve(DISABLED_KEYS_FILE);
            Path temporaryKeysFile = dataFolder.resolve(TEMPORARY_KEYS_FILE);
            Path presetsFile = dataFolder.resolve(PRESETS_FILE);

            Files.deleteIfExists(disabledKeysFile);
            Files.deleteIfExists(temporaryKeysFile);
            Files.deleteIfExists(presetsFile);

            OffKeysMod.LOGGER.info("Todos los datos limpiados");

        } catch (IOException e) {
            OffKeysMod.LOGGER.error("Error limpiando datos", e);
        }
    }

    /**
     * Crea backup de los datos
     */
    public static void createBackup() {
        try {
            Path backupFolder = dataFolder.resolve("backups");
            if (!Files.exists(backupFolder)) {
                Files.createDirectories(backupFolder);
            }

            // The folder name uses the current epoch milliseconds. createDirectories succeeds if
            // the folder already exists, but Files.copy without REPLACE_EXISTING throws
            // FileAlreadyExistsException, caught as IOException, if two backups share a
            // millisecond.
            String timestamp = String.valueOf(System.currentTimeMillis());
            Path backupPath = backupFolder.resolve("backup_" + timestamp);
            Files.createDirectories(backupPath);

            // Copiar archivos existentes
            Path disabledKeysSource = dataFolder.resolve(DISABLED_KEYS_FILE);
            Path temporaryKeysSource = dataFolder.resolve(TEMPORARY_KEYS_FILE);
            Path presetsSource = dataFolder.resolve(PRESETS_FILE);

            // Missing source files are skipped, so a backup may hold fewer than three files. The
            // backups folder sits inside the data folder, and clearAllData leaves it alone.
            if (Files.exists(disabledKeysSource)) {
                Files.copy(disabledKeysSource, backupPath.resolve(DISABLED_KEYS_FILE));
            }

            if (Files.exists(temporaryKeysSource)) {
                Files.copy(temporaryKeysSource, backupPath.resolve(TEMPORARY_KEYS_FILE));
            }

            if (Files.exists(presetsSource)) {
                Files.copy(presetsSource, backupPath.resolve(PRESETS_FILE));
            }

            OffKeysMod.LOGGER.info("Backup creado: {}", backupPath);

        } catch (IOException e) {
            OffKeysMod.LOGGER.error("Error creando backup", e);
        }
    }
}
