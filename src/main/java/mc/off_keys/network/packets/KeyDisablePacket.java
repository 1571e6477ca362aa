/*
 * Carries one key command from server to client: a key code, a disable flag and a duration in
 * seconds. encode and decode write and read the fields in the same order. handle applies the
 * command to KeyManager, using the m_20148_() string of the client's f_91074_ as the player id.
 */
package mc.off_keys.network.packets;

import java.util.function.Supplier;

import mc.off_keys.OffKeysMod;
import mc.off_keys.config.OffKeysConfig;
import mc.off_keys.manager.KeyManager;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class KeyDisablePacket {
    private final int keyCode;
    private final boolean disabled;
    /**
     * A value of zero or below means the disable has no time limit. It is ignored when enabling or
     * clearing.
     */
    private final int temporarySeconds;
    
    public KeyDisablePacket(int keyCode, boolean disabled, int temporarySeconds) {
        this.keyCode = keyCode;
        this.disabled = disabled;
        this.temporarySeconds = temporarySeconds;
    }
    
    /**
     * This field order is the wire format. decode must read an int, a boolean and an int in
     * exactly this sequence.
     */
    public static void encode(KeyDisablePacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.keyCode);
        buf.writeBoolean(packet.disabled);
        buf.writeInt(packet.temporarySeconds);
    }
    
    public static KeyDisablePacket decode(FriendlyByteBuf buf) {
        return new KeyDisablePacket(
            buf.readInt(),
            buf.readBoolean(),
            buf.readInt()
        );
    }
    
    public static void handle(KeyDisablePacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The change is queued onto the game thread rather than applied on the network thread.
        // setPacketHandled is still called right after queueing.
        ctx.get().enqueueWork(() -> {
            // Ejecutar en el cliente
            Minecraft mc = Minecraft.m_91087_();
            // When f_91074_ is null, the packet is dropped with no effect.
            if (mc.f_91074_ != null) {
                String playerUuid = mc.f_91074_.m_20148_().toString();
                KeyManager keyManager = KeyManager.getInstance();
                
                // Key code -1 is a reset: it clears every key for the player, whatever disabled
                // and temporarySeconds hold.
                if (packet.keyCode == -1) {
                    keyManager.clearAllKeys(playerUuid);
                    if (OffKeysConfig.enableDebugMessages) {
                        OffKeysMod.LOGGER.debug("Todas las teclas limpiadas para jugador {}", playerUuid);
                    }
                } else if (packet.disabled) {
                    // For example, (87, true, 30) disables key 87 for 30 seconds, while (87, true,
                    // 0) disables it with no limit.
                    if (packet.temporarySeconds > 0) {
                        keyManager.disableKeyTemporary(playerUuid, packet.keyCode, packet.temporarySeconds);
                    } else {
                        keyManager.disableKey(playerUuid, packet.keyCode);
                    }
                    if (OffKeysConfig.enableDebugMessages) {
                        OffKeysMod.LOGGER.debug("Packet recibido: Tecla {} desactivada para jugador {}", packet.keyCode, playerUuid);
                    }
                } else {
                    keyManager.enableKey(playerUuid, packet.keyCode);
                    if (OffKeysConfig.enableDebugMessages) {
                        OffKeysMod.LOGGER.debug("Packet recibido: Tecla {} activada para jugador {}", packet.keyCode, playerUuid);
                    }
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
