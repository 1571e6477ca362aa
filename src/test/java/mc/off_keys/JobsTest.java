/*
 * Runs one /offkey job per test as the op player Dev through Game.run. Each test checks the reply
 * text, then whether key, click or scroll input on Dev's client still reaches the game, through
 * Game.press or the mouse handler's counter. Keys are GLFW codes: 87 W, 32 SPACE, 65 A, 83 S, 68
 * D, 340 left shift, 341 left control.
 */
package mc.off_keys;

import static mc.off_keys.Game.press;
import static mc.off_keys.Game.run;
import static mc.off_keys.Game.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import mc.off_keys.manager.KeyManager;
import mc.off_keys.network.packets.KeyDisablePacket;

import net.minecraftforge.network.NetworkRegistry;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Un trabajo de /offkey por prueba, tecleado por Dev y visto en su cliente. */
class JobsTest {

    @BeforeEach
    void clearKeys() {
        // Both clears are needed: without a name the command acts on Dev, and Alex's keys are
        // cleared only by naming him.
        run("/offkey clear");
        run("/offkey clear Alex");
    }

    @Test
    void loadsTheMod() throws Exception {
        // Game deletes the config folder before launch, so these lines show the mod wrote its
        // defaults during this run.
        String config = Files.readString(Path.of("config", "off_keys-common.toml"));
        for (String line : List.of("enableDebugMessages = true", "allowSelfTarget = true", "defaultTempDuration = 60",
                "maxTempDuration = 3600", "persistAcrossSessions = false", "defaultKeyGroup = \"movement\"")) {
            assertTrue(config.contains(line), line);
        }
        assertTrue(Files.isDirectory(Path.of("off_keys_data")));
        assertTrue(NetworkRegistry.CHANNELS.get("off_keys:main").isRegistered(KeyDisablePacket.class));
        assertEquals(List.of("Tecla W está activada"), run("/offkey status W"));
        for (String line : List.of("Off Keys Mod cargado", "Network handler inicializado", "Key Data Manager inicializado",
                "Configuración común completada", "Configuración cliente completada")) {
            assertTrue(Game.LAUNCH_LOG.contains(line), line);
        }
    }

    @Test
    void offSwallowsKeyClickAndScroll() {
        // Action 1 is a press with no release, so W is held when the command arrives. Turning W
        // off must release the held mapping, not only block new presses.
        Game.CLIENT.keyboardHandler.keyPress(Game.CLIENT.window, 87, 0, 1, 0);
        assertTrue(Game.mapping(87).isDown());
        assertEquals(List.of("Tecla W desactivada"), run("/offkey off W"));
        assertFalse(Game.mapping(87).isDown());
        assertFalse(press(87));

        run("/offkey off SCROLL");
        run("/offkey off LEFT_CLICK");
        // The counter rises once for each mouse event that reaches the game. Scroll and left click
        // (button 0) add nothing, while right click (button 1) adds one, so only the named button
        // is blocked.
        int received = Game.CLIENT.mouseHandler.received;
        Game.CLIENT.mouseHandler.onScroll(Game.CLIENT.window, 0, 1);
        Game.CLIENT.mouseHandler.onPress(Game.CLIENT.window, 0, 1, 0);
        assertEquals(received, Game.CLIENT.mouseHandler.received);
        Game.CLIENT.mouseHandler.onPress(Game.CLIENT.window, 1, 1, 0);
        assertEquals(received + 1, Game.CLIENT.mouseHandler.received);
    }

    @Test
    void onLetsTheKeyThroughAgain() {
        run("/offkey off W");
        assertEquals(List.of("Tecla W activada"), run("/offkey on W"));
        assertTrue(press(87));
    }

    @Test
    void toggleAlternates() {
        assertEquals(List.of("Tecla W desactivada"), run("/offkey toggle W"));
        assertFalse(press(87));
        assertEquals(List.of("Tecla W activada"), run("/offkey toggle W"));
        assertTrue(press(87));
    }

    @Test
    void tempBlocksUntilItsTime() throws InterruptedException {
        assertEquals(List.of("Tecla W desactivada por 1 segundos"), run("/offkey temp W 1"));
        assertFalse(press(87));
        // 1.1 s is just past the 1 s duration; W then passes again without any further command.
        Thread.sleep(1100);
        assertTrue(press(87));
    }

    @Test
    void listNamesTheDisabledKeys() {
        assertEquals(List.of("No hay teclas desactivadas"), run("/offkey list"));
        run("/offkey off W");
        run("/offkey off SPACE");
        String list = run("/offkey list").get(0);
        assertTrue(list.startsWith("Teclas desactivadas: "), list);
        // The order of the names is not checked, so the part after the prefix is compared as a
        // set.
        assertEquals(Set.of("W", "SPACE"), Set.of(list.substring("Teclas desactivadas: ".length()).split(", ")));
    }

    @Test
    void statusTellsTheKeyState() {
        run("/offkey off W");
        assertEquals(List.of("Tecla W está desactivada"), run("/offkey status W"));
        run("/offkey on W");
        assertEquals(List.of("Tecla W está activada"), run("/offkey status W"));
    }

    @Test
    void clearAndResetReactivateEverything() {
        // Each round disables the keys again, so both commands must give the same reply and free W
        // and SPACE.
        for (String command : List.of("/offkey clear", "/offkey reset")) {
            run("/offkey off W");
            run("/offkey off SPACE");
            assertEquals(List.of("Todas las teclas han sido reactivadas"), run(command));
            assertTrue(press(87));
            assertTrue(press(32));
        }
    }

    @Test
    void groupBlocksEachOfItsKeys() {
        assertEquals(List.of("Grupo de teclas 'movement' desactivado"), run("/offkey movement"));
        // Each of the seven movement keys must be swallowed; the failure message names the code
        // that got through.
        for (int key : new int[]{87, 65, 83, 68, 32, 340, 341}) {
            assertFalse(press(key), "tecla " + key);
        }
    }

    @Test
    void allForOnePlayerThenForEveryone() {
        // Alex gets every key of every KEY_GROUPS group, yet Dev's W still passes, so the form
        // with a player name affects only that player.
        assertEquals(List.of("Todas las teclas desactivadas"), run("/offkey all Alex"));
        for (int[] group : KeyManager.KEY_GROUPS.values()) {
            for (int key : group) {
                assertTrue(KeyManager.getInstance().isKeyDisabled(uuid("Alex"), key), "tecla " + key);
            }
        }
        assertTrue(press(87));

        // Only the last reply line is compared. The everyone form's effect shows on Dev's W, and
        // after on, on Alex's keys as well.
        assertEquals("Todas las teclas desactivadas para todos los jugadores", last(run("/offkey all off")));
        assertFalse(press(87));
        assertEquals("Todas las teclas activadas para todos los jugadores", last(run("/offkey all on")));
        assertTrue(press(87));
        assertTrue(KeyManager.getInstance().getDisabledKeys(uuid("Alex")).isEmpty());
    }

    @Test
    void presetSavedThenLoadedReplacesTheKeys() {
        run("/offkey off W");
        assertEquals(List.of("Preset 'p' guardado"), run("/offkey save p"));
        run("/offkey clear");
        run("/offkey off SPACE");
        // Loading replaces the current keys rather than adding to them: W from the preset is
        // blocked again, and SPACE, disabled after the save, passes.
        assertEquals(List.of("Preset 'p' cargado"), run("/offkey load p"));
        assertFalse(press(87));
        assertTrue(press(32));

        // A missing preset fails and leaves the keys as they were, so W stays blocked.
        assertEquals(List.of("! Preset 'x' no encontrado"), run("/offkey load x"));
        assertFalse(press(87));
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list.
     */
    private static String last(List<String> messages) {
        return messages.get(messages.size() - 1);
    }
}
