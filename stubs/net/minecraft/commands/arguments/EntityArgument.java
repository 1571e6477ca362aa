// Stand-in for Minecraft's EntityArgument (not served on any registry here): a player's name, resolved
// among the connected players when the command runs.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {

    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        return context.getSource().m_81377_().m_6846_().m_11314_().stream()
                .filter(player -> player.m_7755_().getString().equals(playerName))
                .findFirst()
                .orElseThrow(() -> new CommandSyntaxException("No player was found"));
    }

    @Override
    public String parse(StringReader reader) {
        // Reads a plain name only; Minecraft's also parses selectors and UUIDs.
        return reader.readUnquotedString();
    }
}
