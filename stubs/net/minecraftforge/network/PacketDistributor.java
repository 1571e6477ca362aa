// Stand-in for Forge's PacketDistributor (not served on any registry here): which players a message goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> List.of(player));
    public static final PacketDistributor<Void> ALL =
            new PacketDistributor<>(none -> Minecraft.m_91087_().integratedServer.m_6846_().m_11314_());

    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) {
        this.players = players;
    }

    /**
     * The players are resolved at once here, whereas Forge resolves them only when the packet is
     * sent.
     */
    public PacketTarget with(Supplier<T> argument) {
        return new PacketTarget(players.apply(argument.get()));
    }

    public PacketTarget noArg() {
        return new PacketTarget(players.apply(null));
    }

    public record PacketTarget(List<ServerPlayer> players) {
    }
}
