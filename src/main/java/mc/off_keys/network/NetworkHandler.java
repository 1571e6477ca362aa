/*
 * Registers one packet type on a Forge SimpleChannel and sends packets over it to one player or to
 * every connected player. The channel is created when the class loads. init must run before any
 * send, because it binds KeyDisablePacket to its codec and handler.
 */
package mc.off_keys.network;

import mc.off_keys.OffKeysMod;
import mc.off_keys.network.packets.KeyDisablePacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {
    private static final String PROTOCOL_VERSION = "1";
    
    /**
     * The same version string is offered and required on both sides, so a peer reporting any other
     * version fails the equality checks.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
        new ResourceLocation(OffKeysMod.MOD_ID, "main"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );
    
    /**
     * Each registration takes the next value, so registration order fixes the message ids.
     */
    private static int packetId = 0;
    
    public static void init() {
        // PLAY_TO_CLIENT limits this message to server-to-client traffic, and the handler runs on
        // the receiver's main thread.
        INSTANCE.messageBuilder(KeyDisablePacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .decoder(KeyDisablePacket::decode)
                .encoder(KeyDisablePacket::encode)
                .consumerMainThread(KeyDisablePacket::handle)
                .add();
        
        OffKeysMod.LOGGER.info("Network handler inicializado");
    }
    
    private static int nextId() {
        // Post-increment returns the current value, so the first call yields 0.
        return packetId++;
    }
    
    public static void sendToPlayer(Object packet, ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
    
    public static void sendToAllPlayers(Object packet) {
        INSTANCE.send(PacketDistributor.ALL.noArg(), packet);
    }
}
