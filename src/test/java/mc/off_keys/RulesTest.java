/*
 * Checks the edge rules the /offkey jobs rely on: toggling a temporary key, key names in any case,
 * packets driving the client's key state, and rejected commands leaving keys unchanged. It reads
 * the shared KeyManager singleton directly and clears Dev's and Alex's keys before each test.
 */
package mc.off_keys;

import static mc.off_keys.Game.press;
import static mc.off_keys.Game.run;
import static mc.off_keys.Game.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import mc.off_keys.manager.KeyManager;
import mc.off_keys.network.NetworkHandler;
import mc.off_keys.network.packets.KeyDisablePacket;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Las reglas en que descansan los trabajos, y los errores que el código comprueba. */
class RulesTest {
    private final KeyManager keyManager = KeyManager.getInstance();

    @BeforeEach
    void clearKeys() {
        run("/offkey clear");
        run("/offkey clear Alex");
    }

    @Test
    void toggleOfATemporaryKeyTurnsItOn() {
        run("/offkey temp W 60");
        // A temporary key counts as disabled, so toggle turns it on rather than making it
        // permanent.
        assertEquals(List.of("Tecla W activada"), run("/offkey toggle W"));
        assertTrue(press(87));
    }

    @Test
    void keyNamesInAnyCase() {
        // The reply echoes the name as typed, but lowercase w still maps to 87.
        assertEquals(List.of("Tecla w desactivada"), run("/offkey off w"));
        assertFalse(press(87));
    }

    @Test
    void packetDecodedOnTheClientDrivesItsKeys() {
        // El servidor no toca KeyManager aquí: lo que cambia viene del paquete decodificado en el cliente.
        String dev = uuid("Dev");
        // With 0 as the third argument the key goes to the disabled keys; with 30 it goes to the
        // temporary ones. Both effects are visible as soon as sendToPlayer returns.
        NetworkHandler.sendToPlayer(new KeyDisablePacket(87, true, 0), Game.player("Dev"));
        NetworkHandler.sendToPlayer(new KeyDisablePacket(83, true, 30), Game.player("Dev"));
        assertTrue(keyManager.getAllDisabledKeys().get(dev).contains(87));
        assertTrue(keyManager.getAllTemporaryKeys().get(dev).containsKey(83));

        NetworkHandler.sendToPlayer(new KeyDisablePacket(87, false, 0), Game.player("Dev"));
        assertTrue(press(87));
        NetworkHandler.sendToPlayer(new KeyDisablePacket(32, true, 0), Game.player("Dev"));
        // Key -1 with false empties Dev's disabled keys, taking SPACE, set just before, with it.
        NetworkHandler.sendToPlayer(new KeyDisablePacket(-1, false, 0), Game.player("Dev"));
        assertTrue(keyManager.getDisabledKeys(dev).isEmpty());
    }

    @Test
    void mistakesChangeNothing() {
        run("/offkey off SPACE Alex");
        // Alex's SPACE keeps this map non-empty, so the final comparison can see a change.
        Map<String, ?> before = keyManager.getAllDisabledKeys();
        CommandSourceStack console = Game.server.createCommandSourceStack();
        CommandSourceStack alex = Game.player("Alex").createCommandSourceStack();

        assertEquals(List.of("! Tecla inválida: FOO"), run("/offkey off FOO"));
        assertEquals(List.of("! No player was found"), run("/offkey off W Nobody"));
        // The console has no player, so the form without a target fails; the last check shows the
        // console can still name one.
        assertEquals(List.of("! Error: Debes ser un jugador para ejecutar este comando sin especificar objetivo"),
                Game.server.performCommand(console, "/offkey off W").messages);
        // Alex is not an op, so the command's requirement hides it and the reply is an unknown
        // command.
        assertEquals(List.of("! Unknown or incomplete command"), Game.server.performCommand(alex, "/offkey off W").messages);
        assertEquals(List.of("! Integer must not be less than 1, found 0"), run("/offkey temp W 0"));
        assertEquals(List.of("! Integer must not be more than 3600, found 3601"), run("/offkey temp W 3601"));

        assertEquals(before, keyManager.getAllDisabledKeys());
        assertTrue(keyManager.getAllTemporaryKeys().isEmpty());
        assertEquals(List.of("Tecla E desactivada"),
                Game.server.performCommand(Game.server.createCommandSourceStack(), "/offkey off E Alex").messages);
    }
}
