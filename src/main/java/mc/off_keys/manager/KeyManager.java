/*
 * Keeps, per player id string, which input codes are blocked: a permanent code set per player and
 * a map from code to expiry time in epoch milliseconds, plus named presets shared by all players.
 * One lazily created instance holds all of this state. The input mixins call isKeyDisabled on each
 * event; it first drops the player's expired timed entries, then checks the permanent set before
 * the timed map. Presets and group operations are built on disableKey, enableKey and clearAllKeys,
 * and the getAll and load methods copy state out or replace it wholesale.
 */
package mc.off_keys.manager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mc.off_keys.OffKeysMod;
import mc.off_keys.config.OffKeysConfig;

public class KeyManager {

    /**
     * Created on the first getInstance call and never replaced after that.
     */
    private static KeyManager instance;
    /**
     * Maps a player id to codes that stay blocked until enableKey or clearAllKeys removes them.
     * Concurrent maps and sets let different threads read and write without extra locking.
     */
    private final Map<String, Set<Integer>> disabledKeys = new ConcurrentHashMap<>();

    /**
     * Maps a player id to code to absolute expiry in System.currentTimeMillis terms; an entry
     * blocks only while the current time is below its expiry.
     */
    private final Map<String, Map<Integer, Long>> temporaryKeys = new ConcurrentHashMap<>();
    /**
     * Maps a preset name to a code set and is not tied to any player, so any player can load a
     * preset another saved; saving under an existing name replaces the old preset.
     */
    private final Map<String, Set<Integer>> savedPresets = new ConcurrentHashMap<>();

    private KeyManager() {
    }

    public static KeyManager getInstance() {
        if (instance == null) {
            instance = new KeyManager();
        }
        return instance;
    }

    /**
     * Permanent blocks win over timed ones, so an expiring timed entry never unblocks a code that
     * is also permanently disabled. Example: code 65 is timed until 5,000 and also permanent; at
     * 6,000 the timed entry is pruned, but the permanent set still returns true.
     */
    public boolean isKeyDisabled(String playerUuid, int keyCode) {
        // Prunes this player's expired timed entries first, and removes the player's map if it
        // becomes empty.
        cleanExpiredTemporaryKeys(playerUuid);

        Set<Integer> playerDisabledKeys = disabledKeys.get(playerUuid);
        if (playerDisabledKeys != null && playerDisabledKeys.contains(keyCode)) {
            if (OffKeysConfig.enableDebugMessages) {
                OffKeysMod.LOGGER.debug("Tecla {} bloqueada permanentemente para jugador {}", keyCode, playerUuid);
            }
            return true;
        }

        Map<Integer, Long> playerTempKeys = temporaryKeys.get(playerUuid);
        if (playerTempKeys != null && playerTempKeys.containsKey(keyCode)) {
            // The comparison is strict: with an expiry of 10,000, a current time of 9,999 blocks
            // the code and 10,000 does not.
            boolean isBlocked = System.currentTimeMillis() < playerTempKeys.get(keyCode);
            if (isBlocked && OffKeysConfig.enableDebugMessages) {
                OffKeysMod.LOGGER.debug("Tecla {} bloqueada temporalmente para jugador {}", keyCode, playerUuid);
            }
            return isBlocked;
        }

        return false;
    }

    public void disableKey(String playerUuid, int keyCode) {
        // Creates the player's set on first use, and adding a code that is already present changes
        // nothing. Any timed entry for the same code stays in place.
        disabledKeys.computeIfAbsent(playerUuid, k -> ConcurrentHashMap.newKeySet()).add(keyCode);
        if (OffKeysConfig.enableDebugMessages) {
            OffKeysMod.LOGGER.debug("Tecla {} desactivada para jugador {}", keyCode, playerUuid);
        }
    }

    /**
     * Removes the code from both the permanent set and the timed map, and drops a player's
     * container once it is empty so neither map keeps empty entries. For a code that was never
     * disabled this does nothing except log.
     */
    public void enableKey(String playerUuid, int keyCode) {
        Set<Integer> playerKeys = disabledKeys.get(playerUuid);
        if (playerKeys != null) {
            playerKeys.remove(keyCode);
            if (playerKeys.isEmpty()) {
                disabledKeys.remove(playerUuid);
            }
        }

        Map<Integer, Long> playerTempKeys = temporaryKeys.get(playerUuid);
        if (playerTempKeys != null) {
            playerTempKeys.remove(keyCode);
            if (playerTempKeys.isEmpty()) {
                temporaryKeys.remove(playerUuid);
            }
        }

        if (OffKeysConfig.enableDebugMessages) {
            OffKeysMod.LOGGER.debug("Tecla {} activada para jugador {}", keyCode, playerUuid);
        }
    }

    /**
     * Returns the new state, where true means now blocked. A timed block counts as disabled, so
     * toggling it removes the block instead of making it permanent; toggling an unblocked code
     * always makes it permanent.
     */
    public boolean toggleKey(String playerUuid, int keyCode) {
        if (isKeyDisabled(playerUuid, keyCode)) {
            enableKey(playerUuid, keyCode);
            return false;
        } else {
            disableKey(playerUuid, keyCode);
            return true;
        }
    }

    public void disableKeyTemporary(String playerUuid, int keyCode, int seconds) {
        // The long multiplier keeps the seconds value from overflowing int arithmetic; for
        // example, 30 seconds at a current time of 1,000,000 gives 1,030,000. Zero or negative
        // seconds give an expiry no later than now, so the code never reads as blocked.
        long expirationTime = System.currentTimeMillis() + (seconds * 1000L);
        // Calling this again for the same code replaces the old expiry, which can shorten or
        // lengthen the block.
        temporaryKeys.computeIfAbsent(playerUuid, k -> new ConcurrentHashMap<>()).put(keyCode, expirationTime);
        if (OffKeysConfig.enableDebugMessages) {
            OffKeysMod.LOGGER.debug("Tecla {} desactivada temporalmente para jugador {} por {} segundos", keyCode, playerUuid, seconds);
        }
    }

    /**
     * Drops permanent and timed entries together and leaves presets untouched.
     */
    public void clearAllKeys(String playerUuid) {
        disabledKeys.remove(playerUuid);
        temporaryKeys.remove(playerUuid);
        if (OffKeysConfig.enableDebugMessages) {
            OffKeysMod.LOGGER.debug("Todas las teclas limpiadas para jugador {}", playerUuid);
        }
    }

    /**
     * Returns a new set that joins permanent codes with unexpired timed codes, so callers can
     * change it freely. As a side effect, it prunes this player's expired timed entries.
     */
    public Set<Integer> getDisabledKeys(String playerUuid) {
        Set<Integer> result = new HashSet<>();
        Set<Integer> permanentKeys = disabledKeys.get(playerUuid);
        if (permanentKeys != null) {
            result.addAll(permanentKeys);
        }

        Map<Integer, Long> tempKeys = temporaryKeys.get(playerUuid);
        if (tempKeys != null) {
            long currentTime = System.currentTimeMillis();
            tempKeys.entrySet().removeIf(entry -> entry.getValue() < currentTime);
            result.addAll(tempKeys.keySet());
        }

        return result;
    }

    private void cleanExpiredTemporaryKeys(String playerUuid) {
        Map<Integer, Long> playerTempKeys = temporaryKeys.get(playerUuid);
        if (playerTempKeys != null) {
            long currentTime = System.currentTimeMillis();
            playerTempKeys.entrySet().removeIf(entry -> entry.getValue() < currentTime);
            if (playerTempKeys.isEmpty()) {
                temporaryKeys.remove(playerUuid);
            }
        }
    }

    public void cleanAllExpiredKeys() {
        long currentTime = System.currentTimeMillis();
        temporaryKeys.entrySet().removeIf(playerEntry -> {
            playerEntry.getValue().entrySet().removeIf(keyEntry -> keyEntry.getValue() < currentTime);
            return playerEntry.getValue().isEmpty();
        });
    }

    /**
     * Captures permanent and still-running timed codes together, so on load all of them come back
     * as permanent blocks with no expiry.
     */
    public void savePreset(String presetName, String playerUuid) {
        Set<Integer> currentKeys = getDisabledKeys(playerUuid);
        savedPresets.put(presetName, new HashSet<>(currentKeys));
        if (OffKeysConfig.enableDebugMessages) {
            OffKeysMod.LOGGER.debug("Preset '{}' guardado con {} teclas", presetName, currentKeys.size());
        }
    }

    public boolean loadPreset(String presetName, String playerUuid) {
        Set<Integer> presetKeys = savedPresets.get(presetName);
        if (presetKeys == null) {
            return false;
        }

        // Existing permanent and timed blocks are wiped first, so the player ends up with exactly
        // the preset's codes. An unknown name returns false before anything is cleared.
        clearAllKeys(playerUuid);
        for (int keyCode : presetKeys) {
            disableKey(playerUuid, keyCode);
        }

        if (OffKeysConfig.enableDebugMessages) {
            OffKeysMod.LOGGER.debug("Preset '{}' cargado para jugador {} con {} teclas", presetName, playerUuid, presetKeys.size());
        }
        return true;
    }

    /**
     * Returns a copy of the names, so later saves do not change the returned set.
     */
    public Set<String> getAvailablePresets() {
        return new HashSet<>(savedPresets.keySet());
    }

    /**
     * Copies each player's set one level deep, so the result does not change when blocks change
     * later.
     */
    public Map<String, Set<Integer>> getAllDisabledKeys() {
        Map<String, Set<Integer>> result = new HashMap<>();
        for (Map.Entry<String, Set<Integer>> entry : disabledKeys.entrySet()) {
            result.put(entry.getKey(), new HashSet<>(entry.getValue()));
        }
        return result;
    }

    /**
     * Includes entries that have expired but have not yet been pruned.
     */
    public Map<String, Map<Integer, Long>> getAllTemporaryKeys() {
        Map<String, Map<Integer, Long>> result = new HashMap<>();
        for (Map.Entry<String, Map<Integer, Long>> entry : temporaryKeys.entrySet()) {
            result.put(entry.getKey(), new HashMap<>(entry.getValue()));
        }
        return result;
    }

    public Map<String, Set<Integer>> getAllPresets() {
        Map<String, Set<Integer>> result = new HashMap<>();
        for (Map.Entry<String, Set<Integer>> entry : savedPresets.entrySet()) {
            result.put(entry.getKey(), new HashSet<>(entry.getValue()));
        }
        return result;
    }

    /**
     * Replaces all permanent blocks: it clears first, then copies each incoming set into a fresh
     * concurrent set. Timed blocks are not affected.
     */
    public void loadDisabledKeysData(Map<String, Set<Integer>> data) {
        disabledKeys.clear();
        for (Map.Entry<String, Set<Integer>> entry : data.entrySet()) {
            disabledKeys.put(entry.getKey(), ConcurrentHashMap.newKeySet());
            disabledKeys.get(entry.getKey()).addAll(entry.getValue());
        }
    }

    /**
     * Replaces all presets with the given entries, storing the same set objects the caller passed
     * in.
     */
    public void loadPresetsData(Map<String, Set<Integer>> data) {
        savedPresets.clear();
        savedPresets.putAll(data);
    }

    /**
     * Maps a group name to its list of codes, looked up by lowercased name. Groups overlap: combat
     * shares 49 to 57 with numbers, and 1000 and 1001 with mouse.
     */
    public static final Map<String, int[]> KEY_GROUPS = new HashMap<>();

    static {
        KEY_GROUPS.put("movement", new int[]{87, 65, 83, 68, 32, 340, 341});
        KEY_GROUPS.put("combat", new int[]{1000, 1001, 49, 50, 51, 52, 53, 54, 55, 56, 57});
        KEY_GROUPS.put("inventory", new int[]{69, 258, 81, 70});
        KEY_GROUPS.put("function", new int[]{290, 291, 292, 293, 294, 295, 296, 297, 298, 299, 300, 301});
        KEY_GROUPS.put("numbers", new int[]{49, 50, 51, 52, 53, 54, 55, 56, 57, 48});
        KEY_GROUPS.put("arrows", new int[]{265, 264, 263, 262});
        KEY_GROUPS.put("mouse", new int[]{1000, 1001, 1002});
    }

    /**
     * An unknown group name is silently ignored. Every code in a known group becomes a permanent
     * block.
     */
    public void disableKeyGroup(String playerUuid, String groupName) {
        int[] keys = KEY_GROUPS.get(groupName.toLowerCase());
        if (keys != null) {
            for (int key : keys) {
                disableKey(playerUuid, key);
            }
        }
    }

    /**
     * Because groups overlap, enabling one group can unblock codes that another group disabled;
     * for example, enabling numbers also unblocks 49 to 57 disabled through combat.
     */
    public void enableKeyGroup(String playerUuid, String groupName) {
        int[] keys = KEY_GROUPS.get(groupName.toLowerCase());
        if (keys != null) {
            for (int key : keys) {
                enableKey(playerUuid, key);
            }
        }
    }

}
