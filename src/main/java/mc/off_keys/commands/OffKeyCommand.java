/*
 * Registers the operator-only "offkey" chat command and carries out its subcommands: turning
 * single keys off, on, toggled or off for some seconds, listing and checking them, clearing them,
 * disabling named key groups or every group, and saving or loading presets. Each handler first
 * changes per-player state held in the KeyManager singleton, keyed by the player's UUID string. It
 * then looks that UUID up among the server's players and, only if one is found, sends
 * KeyDisablePacket messages through NetworkHandler so that player's client follows the new state.
 * Last, it reports to the command source. Handlers return 1 on success and 0 when the key name or
 * preset is rejected, which Brigadier reports as the command's result.
 */
package mc.off_keys.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import mc.off_keys.OffKeysMod;
import mc.off_keys.config.OffKeysConfig;
import mc.off_keys.manager.KeyManager;
import mc.off_keys.network.NetworkHandler;
import mc.off_keys.network.packets.KeyDisablePacket;
import mc.off_keys.utils.KeyUtils;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Holds only static members; the whole command tree is built once by register and every handler is
 * a private static method reached from that tree.
 */
public class OffKeyCommand {
    
    /**
     * Builds a single literal root whose children are the subcommands. Almost every subcommand has
     * two executes: the first targets the source's own UUID, and a nested "player" argument
     * targets an entity chosen by selector. The "all off" and "all on" branches take no target and
     * act on every connected player.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("offkey")
            .requires(source -> source.m_6761_(2)) // Permiso de nivel 2 o superior
            .then(Commands.m_82127_("off")
                .then(Commands.m_82129_("key", StringArgumentType.string())
                    .executes(ctx -> {
                        // In the self-targeting form, the call chain that turns the source into a
                        // UUID can throw CommandSyntaxException. It is caught here and turned into
                        // an error message and a return of 0 instead of propagating. The same
                        // try/catch shape is repeated for every self-targeting branch below.
                        try {
                            // The UUID is passed on as a string because KeyManager keys its state
                            // by string. The handlers later parse it back with UUID.fromString to
                            // find the online player.
                            return disableKey(ctx, ctx.getSource().m_81375_().m_20148_().toString(), 
                                StringArgumentType.getString(ctx, "key"));
                        } catch (CommandSyntaxException e) {
                            // The explicit-player branch below has no such catch, so a
                            // CommandSyntaxException from EntityArgument.m_91474_ reaches
                            // Brigadier, which reports it to the sender.
                            ctx.getSource().m_81352_(Component.m_237113_("Error: Debes ser un jugador para ejecutar este comando sin especificar objetivo"));
                            return 0;
                        }
                    })
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> disableKey(ctx, EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), 
                            StringArgumentType.getString(ctx, "key")))
                    )
                )
            )
            .then(Commands.m_82127_("on")
                .then(Commands.m_82129_("key", StringArgumentType.string())
                    .executes(ctx -> {
                        try {
                            // Mirrors the "off" branch but routes to enableKey, so the same key
                            // name and target rules apply.
                            return enableKey(ctx, ctx.getSource().m_81375_().m_20148_().toString(), 
                                StringArgumentType.getString(ctx, "key"));
                        } catch (CommandSyntaxException e) {
                            ctx.getSource().m_81352_(Component.m_237113_("Error: Debes ser un jugador para ejecutar este comando sin especificar objetivo"));
                            return 0;
                        }
                    })
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> enableKey(ctx, EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), 
                            StringArgumentType.getString(ctx, "key")))
                    )
                )
            )
            .then(Commands.m_82127_("toggle")
                .then(Commands.m_82129_("key", StringArgumentType.string())
                    .executes(ctx -> {
                        try {
                            // Routes to toggleKey, whose result depends on the key's current state
                            // in KeyManager rather than on anything in the command.
                            return toggleKey(ctx, ctx.getSource().m_81375_().m_20148_().toString(), 
                                StringArgumentType.getString(ctx, "key"));
                        } catch (CommandSyntaxException e) {
                            ctx.getSource().m_81352_(Component.m_237113_("Error: Debes ser un jugador para ejecutar este comando sin especificar objetivo"));
                            return 0;
                        }
                    })
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> toggleKey(ctx, EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), 
                            StringArgumentType.getString(ctx, "key")))
                    )
                )
            )
            .then(Commands.m_82127_("temp")
                .then(Commands.m_82129_("key", StringArgumentType.string())
                    .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1, OffKeysConfig.maxTempDuration))
                        .executes(ctx -> {
                            // The seconds value reaching this point has already been checked by
                            // IntegerArgumentType against 1 and OffKeysConfig.maxTempDuration.
                            // That upper bound is read once, when register builds the tree, so
                            // changing the config value afterwards does not change the accepted
                            // range until the command is registered again.
                            try {
                                return disableKeyTemporary(ctx, ctx.getSource().m_81375_().m_20148_().toString(), 
                                    StringArgumentType.getString(ctx, "key"), 
                                    IntegerArgumentType.getInteger(ctx, "seconds"));
                            } catch (CommandSyntaxException e) {
                                ctx.getSource().m_81352_(Component.m_237113_("Error: Debes ser un jugador para ejecutar este comando sin especificar objetivo"));
                                return 0;
                            }
                        })
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                            .executes(ctx -> disableKeyTemporary(ctx, EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), 
                                StringArgumentType.getString(ctx, "key"), 
                                IntegerArgumentType.getInteger(ctx, "seconds")))
                        )
                    )
                )
            )
            .then(Commands.m_82127_("list")
                .executes(ctx -> {
                    try {
                        // Listing takes no key argument. It only reads state, so it also works for
                        // a target whose client is not connected.
                        return listDisabledKeys(ctx, ctx.getSource().m_81375_().m_20148_().toString());
                    } catch (CommandSyntaxException e) {
                        ctx.getSource().m_81352_(Component.m_237113_("Error: Debes ser un jugador para ejecutar este comando sin especificar objetivo"));
                        return 0;
                    }
                })
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> listDisabledKeys(ctx, EntityArgument.m_91474_(ctx, "player").m_20148_().toString()))
                )
            )
            .then(Commands.m_82127_("status")
                .then(Commands.m_82129_("key", StringArgumentType.string())
                    .executes(ctx -> {
                        try {
                            // Status is read-only as well and sends no packet.
                            return checkKeyStatus(ctx, ctx.getSource().m_81375_().m_20148_().toString(), 
                                StringArgumentType.getString(ctx, "key"));
                        } catch (CommandSyntaxException e) {
                            ctx.getSource().m_81352_(Component.m_237113_("Error: Debes ser un jugador para ejecutar este comando sin especificar objetivo"));
                            return 0;
                        }
                    })
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> checkKeyStatus(ctx, EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), 
                            StringArgumentType.getString(ctx, "key")))
                    )
                )
            )
            .then(Commands.m_82127_("clear")
                .executes(ctx -> {
                    try {
                        // Both "clear" and the "reset" branch below call clearAllKeys with the
                        // same arguments, so the two names behave identically.
                        return clearAllKeys(ctx, ctx.getSource().m_81375_().m_20148_().toString());
                    } catch (CommandSyntaxException e) {
                        ctx.getSource().m_81352_(Component.m_237113_("Error: Debes ser un jugador para ejecutar este comando sin especificar objetivo"));
                        return 0;
                    }
                })
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> clearAllKeys(ctx, EntityArgument.m_91474_(ctx, "player").m_20148_().toString()))
                )
            )
            .then(Commands.m_82127_("reset")
                .executes(ctx -> {
                    try {
                        return clearAllKeys(ctx, ctx.getSource().m_81375_().m_20148_().toString());
                    } catch (CommandSyntaxException e) {
                        ctx.getSource().m_81352_(Component.m_237113_("Error: Debes ser un jugador para ejecutar este comando sin especificar objetivo"));
                        return 0;
                    }
                })
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> clearAllKeys(ctx, EntityArgument.m_91474_(ctx, "player").m_20148_().toString()))
                )
            )
            .then(Commands.m_82127_("movement")
                .executes(ctx -> {
                    try {
                        // Each group branch passes its own literal name, which must match a key of
                        // KeyManager.KEY_GROUPS for disableKeyGroup to send any packets.
                        return disableKeyGroup(ctx, ctx.getSource().m_81375_().m_20148_().toString(), "movement");
                    } catch (CommandSyntaxException e) {
                        ctx.getSource().m_81352_(Component.m_237113_("Error: Debes ser un jugador para ejecutar este comando sin especificar objetivo"));
                        return 0;
                    }
                })
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> disableKeyGroup(ctx, EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), "movement"))
                )
            )
            .then(Commands.m_82127_("combat")
                .executes(ctx -> {
                    try {
                        return disableKeyGroup(ctx, ctx.getSource().m_81375_().m_20148_().toString(), "combat");
                    } catch (CommandSyntaxException e) {
                        ctx.getSource().m_81352_(Component.m_237113_("Error: Debes ser un jugador para ejecutar este comando sin especificar objetivo"));
                        return 0;
                    }
                })
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> disableKeyGroup(ctx, EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), "combat"))
                )
            )
            .then(Commands.m_82127_("inventory")
                .executes(ctx -> {
                    try {
                        return disableKeyGroup(ctx, ctx.getSource().m_81375_().m_20148_().toString(), "inventory");
                    } catch (CommandSyntaxException e) {
                        ctx.getSource().m_81352_(Component.m_237113_("Error: Debes ser un jugador para ejecutar este comando sin especificar objetivo"));
                        return 0;
                    }
                })
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> disableKeyGroup(ctx, EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), "inventory"))
                )
            )
            .then(Commands.m_82127_("function")
                .executes(ctx -> {
                    try {
                        return disableKeyGroup(ctx, ctx.getSource().m_81375_().m_20148_().toString(), "function");
                    } catch (CommandSyntaxException e) {
                        ctx.getSource().m_81352_(Component.m_237113_("Error: Debes ser un jugador para ejecutar este comando sin especificar objetivo"));
                        return 0;
                    }
                })
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> disableKeyGroup(ctx, EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), "function"))
                )
            )
            .then(Commands.m_82127_("numbers")
                .executes(ctx -> {
                    try {
                        return disableKeyGroup(ctx, ctx.getSource().m_81375_().m_20148_().toString(), "numbers");
                    } catch (CommandSyntaxException e) {
                        ctx.getSource().m_81352_(Component.m_237113_("Error: Debes ser un jugador para ejecutar este comando sin especificar objetivo"));
                        return 0;
                    }
                })
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> disableKeyGroup(ctx, EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), "numbers"))
                )
            )
            .then(Commands.m_82127_("arrows")
                .executes(ctx -> {
                    try {
                        return disableKeyGroup(ctx, ctx.getSource().m_81375_().m_20148_().toString(), "arrows");
                    } catch (CommandSyntaxException e) {
                        ctx.getSource().m_81352_(Component.m_237113_("Error: Debes ser un jugador para ejecutar este comando sin especificar objetivo"));
                        return 0;
                    }
                })
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> disableKeyGroup(ctx, EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), "arrows"))
                )
            )
            .then(Commands.m_82127_("mouse")
                .executes(ctx -> {
                    try {
                        return disableKeyGroup(ctx, ctx.getSource().m_81375_().m_20148_().toString(), "mouse");
                    } catch (CommandSyntaxException e) {
                        ctx.getSource().m_81352_(Component.m_237113_("Error: Debes ser un jugador para ejecutar este comando sin especificar objetivo"));
                        return 0;
                    }
                })
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> disableKeyGroup(ctx, EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), "mouse"))
                )
            )
            .then(Commands.m_82127_("all")
                .executes(ctx -> {
                    // The bare "all" and "all <player>" forms disable every group for one target.
                    // The "off" and "on" children instead loop over every connected player and
                    // take no target argument.
                    try {
                        return disableAllKeys(ctx, ctx.getSource().m_81375_().m_20148_().toString());
                    } catch (CommandSyntaxException e) {
                        ctx.getSource().m_81352_(Component.m_237113_("Error: Debes ser un jugador para ejecutar este comando sin especificar objetivo"));
                        return 0;
                    }
                })
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .executes(ctx -> disableAllKeys(ctx, EntityArgument.m_91474_(ctx, "player").m_20148_().toString()))
                )
                .then(Commands.m_82127_("off")
                    .executes(ctx -> disableAllKeysForAll(ctx))
                )
                .then(Commands.m_82127_("on")
                    .executes(ctx -> enableAllKeysForAll(ctx))
                )
            )
            .then(Commands.m_82127_("save")
                .then(Commands.m_82129_("preset", StringArgumentType.string())
                    .executes(ctx -> {
                        try {
                            // Saving reads the target's current state into a named preset; the
                            // preset name is a quoted or single-word string argument.
                            return savePreset(ctx, ctx.getSource().m_81375_().m_20148_().toString(), 
                                StringArgumentType.getString(ctx, "preset"));
                        } catch (CommandSyntaxException e) {
                            ctx.getSource().m_81352_(Component.m_237113_("Error: Debes ser un jugador para ejecutar este comando sin especificar objetivo"));
                            return 0;
                        }
                    })
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> savePreset(ctx, EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), 
                            StringArgumentType.getString(ctx, "preset")))
                    )
                )
            )
            .then(Commands.m_82127_("load")
                .then(Commands.m_82129_("preset", StringArgumentType.string())
                    .executes(ctx -> {
                        try {
                            // Loading applies a named preset to the target; an unknown name makes
                            // loadPreset return 0.
                            return loadPreset(ctx, ctx.getSource().m_81375_().m_20148_().toString(), 
                                StringArgumentType.getString(ctx, "preset"));
                        } catch (CommandSyntaxException e) {
                            ctx.getSource().m_81352_(Component.m_237113_("Error: Debes ser un jugador para ejecutar este comando sin especificar objetivo"));
                            return 0;
                        }
                    })
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> loadPreset(ctx, EntityArgument.m_91474_(ctx, "player").m_20148_().toString(), 
                            StringArgumentType.getString(ctx, "preset")))
                    )
                )
            )
        );
    }

    /**
     * Resolves the key name to a code, records it as disabled in KeyManager and, if the target is
     * online, sends one disable packet. Returns 0 only for an unknown key name; an offline target
     * still gets the state change and the success message.
     */
    private static int disableKey(CommandContext<CommandSourceStack> ctx, String playerUuid, String keyName) throws CommandSyntaxException {
        // A null code means KeyUtils has no mapping for this name. The method stops before
        // touching KeyManager, so an invalid name leaves every player's state unchanged.
        Integer keyCode = KeyUtils.getKeyCode(keyName);
        if (keyCode == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Tecla inválida: " + keyName));
            return 0;
        }
        
        KeyManager keyManager = KeyManager.getInstance();
        // Server state is updated before any packet is sent, so the record exists even when the
        // lookup below finds no connected player.
        keyManager.disableKey(playerUuid, keyCode);
        
        // Enviar packet al cliente del jugador si está conectado
        ServerPlayer player = ctx.getSource().m_81377_().m_6846_().m_11259_(UUID.fromString(playerUuid));
        if (player != null) {
            // The third packet field carries a duration in seconds in disableKeyTemporary; the
            // permanent form passes 0 here.
            NetworkHandler.sendToPlayer(new KeyDisablePacket(keyCode, true, 0), player);
            OffKeysMod.LOGGER.info("Packet enviado a jugador {} para desactivar tecla {}", player.m_7755_().getString(), keyName);
        }
        
        // Feedback is built lazily through the supplier. The true flag is the same one used by
        // every state-changing handler, while the read-only list and status handlers pass false.
        ctx.getSource().m_288197_(() -> 
            Component.m_237113_("Tecla " + keyName + " desactivada"), true);
        return 1;
    }

    /**
     * Same flow as disableKey, but clears the key in KeyManager and sends the packet with its flag
     * set to false. An unknown name returns 0 before any state change.
     */
    private static int enableKey(CommandContext<CommandSourceStack> ctx, String playerUuid, String keyName) throws CommandSyntaxException {
        Integer keyCode = KeyUtils.getKeyCode(keyName);
        if (keyCode == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Tecla inválida: " + keyName));
            return 0;
        }
        
        KeyManager keyManager = KeyManager.getInstance();
        keyManager.enableKey(playerUuid, keyCode);
        
        // Enviar packet al cliente del jugador si está conectado
        ServerPlayer player = ctx.getSource().m_81377_().m_6846_().m_11259_(UUID.fromString(playerUuid));
        if (player != null) {
            // The packet differs from disableKey's only in its flag, false, so the client lifts
            // the block on this key code.
            NetworkHandler.sendToPlayer(new KeyDisablePacket(keyCode, false, 0), player);
            OffKeysMod.LOGGER.info("Packet enviado a jugador {} para activar tecla {}", player.m_7755_().getString(), keyName);
        }
        
        ctx.getSource().m_288197_(() -> 
            Component.m_237113_("Tecla " + keyName + " activada"), true);
        return 1;
    }

    /**
     * Flips the key's state. KeyManager.toggleKey both changes it and reports the new state, and
     * that value drives the packet and the message. For example, if the key was disabled,
     * toggleKey returns false, a packet with false is sent and the reply reads "activada". Unlike
     * disableKey and enableKey, no log line is written here.
     */
    private static int toggleKey(CommandContext<CommandSourceStack> ctx, String playerUuid, String keyName) throws CommandSyntaxException {
        Integer keyCode = KeyUtils.getKeyCode(keyName);
        if (keyCode == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Tecla inválida: " + keyName));
            return 0;
        }
        
        KeyManager keyManager = KeyManager.getInstance();
        boolean isNowDisabled = keyManager.toggleKey(playerUuid, keyCode);
        
        // Enviar packet al cliente del jugador si está conectado
        ServerPlayer player = ctx.getSource().m_81377_().m_6846_().m_11259_(UUID.fromString(playerUuid));
        if (player != null) {
            // Sending the value returned by toggleKey, rather than working it out again here,
            // keeps the client on exactly the state the server recorded.
            NetworkHandler.sendToPlayer(new KeyDisablePacket(keyCode, isNowDisabled, 0), player);
        }
        
        String status = isNowDisabled ? "desactivada" : "activada";
        ctx.getSource().m_288197_(() -> 
            Component.m_237113_("Tecla " + keyName + " " + status), true);
        return 1;
    }

    /**
     * Disables a key for a number of seconds. The same seconds value goes unchanged to both
     * KeyManager.disableKeyTemporary and the packet, so server and client receive the same
     * duration. The command tree guarantees at least 1 second; when called any other way, no range
     * check is made here.
     */
    private static int disableKeyTemporary(CommandContext<CommandSourceStack> ctx, String playerUuid, String keyName, int seconds) throws CommandSyntaxException {
        Integer keyCode = KeyUtils.getKeyCode(keyName);
        if (keyCode == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Tecla inválida: " + keyName));
            return 0;
        }
        
        KeyManager keyManager = KeyManager.getInstance();
        keyManager.disableKeyTemporary(playerUuid, keyCode, seconds);
        
        // Enviar packet al cliente del jugador si está conectado
        ServerPlayer player = ctx.getSource().m_81377_().m_6846_().m_11259_(UUID.fromString(playerUuid));
        if (player != null) {
            NetworkHandler.sendToPlayer(new KeyDisablePacket(keyCode, true, seconds), player);
        }
        
        ctx.getSource().m_288197_(() -> 
            Component.m_237113_("Tecla " + keyName + " desactivada por " + seconds + " segundos"), true);
        return 1;
    }

    /**
     * Reports the target's disabled key codes as one comma-separated line. Nothing is changed and
     * no packet is sent. An empty set is still a success and returns 1.
     */
    private static int listDisabledKeys(CommandContext<CommandSourceStack> ctx, String playerUuid) throws CommandSyntaxException {
        KeyManager keyManager = KeyManager.getInstance();
        Set<Integer> disabledKeys = keyManager.getDisabledKeys(playerUuid);
        
        // The empty case gets its own message so the reply never ends up as a bare label with an
        // empty list.
        if (disabledKeys.isEmpty()) {
            ctx.getSource().m_288197_(() -> 
                Component.m_237113_("No hay teclas desactivadas"), false);
            return 1;
        }
        
        StringBuilder sb = new StringBuilder("Teclas desactivadas: ");
        // This flag puts a separator before every element except the first, so the line never
        // starts or ends with a comma.
        boolean first = true;
        for (int keyCode : disabledKeys) {
            if (!first) sb.append(", ");
            String keyName = KeyUtils.getKeyName(keyCode);
            // A code without a name in KeyUtils is printed as its number. For example, two such
            // codes 1000 and 1001 give "Teclas desactivadas: 1000, 1001". Element order is
            // whatever order the returned Set iterates in.
            sb.append(keyName != null ? keyName : String.valueOf(keyCode));
            first = false;
        }
        
        ctx.getSource().m_288197_(() -> 
            Component.m_237113_(sb.toString()), false);
        return 1;
    }

    /**
     * Read-only check of a single key for the target. An unknown name returns 0; otherwise the
     * reply says whether KeyManager holds the key as disabled, and no packet is sent.
     */
    private static int checkKeyStatus(CommandContext<CommandSourceStack> ctx, String playerUuid, String keyName) throws CommandSyntaxException {
        Integer keyCode = KeyUtils.getKeyCode(keyName);
        if (keyCode == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Tecla inválida: " + keyName));
            return 0;
        }
        
        KeyManager keyManager = KeyManager.getInstance();
        boolean isDisabled = keyManager.isKeyDisabled(playerUuid, keyCode);
        
        String status = isDisabled ? "desactivada" : "activada";
        ctx.getSource().m_288197_(() -> 
            Component.m_237113_("Tecla " + keyName + " está " + status), false);
        return 1;
    }

    /**
     * Wipes the target's recorded keys in KeyManager and, if the target is online, sends one
     * clear-all packet rather than one packet per key. The client is therefore never told which
     * codes were removed, only that everything is lifted.
     */
    private static int clearAllKeys(CommandContext<CommandSourceStack> ctx, String playerUuid) throws CommandSyntaxException {
        KeyManager keyManager = KeyManager.getInstance();
        keyManager.clearAllKeys(playerUuid);
        
        // Enviar packet especial para limpiar todas las teclas
        ServerPlayer player = ctx.getSource().m_81377_().m_6846_().m_11259_(UUID.fromString(playerUuid));
        if (player != null) {
            NetworkHandler.sendToPlayer(new KeyDisablePacket(-1, false, 0), player); // -1 = limpiar todo
        }
        
        ctx.getSource().m_288197_(() -> 
            Component.m_237113_("Todas las teclas han sido reactivadas"), true);
        return 1;
    }

    /**
     * Disables every key in a named group. KeyManager gets the name as given, while the packet
     * loop looks the group up in KEY_GROUPS after lowercasing it. If that lookup finds nothing, no
     * packets go out, yet the success message still appears and 1 is returned.
     */
    private static int disableKeyGroup(CommandContext<CommandSourceStack> ctx, String playerUuid, String groupName) throws CommandSyntaxException {
        KeyManager keyManager = KeyManager.getInstance();
        keyManager.disableKeyGroup(playerUuid, groupName);
        
        // Enviar packet al cliente del jugador si está conectado
        ServerPlayer player = ctx.getSource().m_81377_().m_6846_().m_11259_(UUID.fromString(playerUuid));
        if (player != null) {
            int[] keys = KeyManager.KEY_GROUPS.get(groupName.toLowerCase());
            if (keys != null) {
                // One packet per key code: a group of five codes sends five separate disable
                // packets to the same player.
                for (int keyCode : keys) {
                    NetworkHandler.sendToPlayer(new KeyDisablePacket(keyCode, true, 0), player);
                }
            }
        }
        
        ctx.getSource().m_288197_(() -> 
            Component.m_237113_("Grupo de teclas '" + groupName + "' desactivado"), true);
        return 1;
    }

    /**
     * Calls disableKeyGroup on KeyManager once for every entry of KEY_GROUPS, then sends a disable
     * packet for each code in each group. A code listed in more than one group is therefore
     * recorded and sent once per group it appears in.
     */
    private static int disableAllKeys(CommandContext<CommandSourceStack> ctx, String playerUuid) throws CommandSyntaxException {
        KeyManager keyManager = KeyManager.getInstance();
        
        // Desactivar todos los grupos de teclas
        for (String group : KeyManager.KEY_GROUPS.keySet()) {
            keyManager.disableKeyGroup(playerUuid, group);
        }
        
        // Enviar packets al cliente del jugador si está conectado
        ServerPlayer player = ctx.getSource().m_81377_().m_6846_().m_11259_(UUID.fromString(playerUuid));
        if (player != null) {
            for (int[] keys : KeyManager.KEY_GROUPS.values()) {
                for (int keyCode : keys) {
                    NetworkHandler.sendToPlayer(new KeyDisablePacket(keyCode, true, 0), player);
                }
            }
        }
        
        ctx.getSource().m_288197_(() -> 
            Component.m_237113_("Todas las teclas desactivadas"), true);
        return 1;
    }

    /**
     * Runs disableAllKeys for each player connected when the command runs, so players who join
     * later are unaffected. Because disableAllKeys sends its own feedback, the source gets one
     * "Todas las teclas desactivadas" line per player before the summary line.
     */
    private static int disableAllKeysForAll(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Obtener todos los jugadores conectados
        Collection<ServerPlayer> players = ctx.getSource().m_81377_().m_6846_().m_11314_();
        
        for (ServerPlayer player : players) {
            // Reuses ctx as is, so each per-player call reports to the original command source and
            // not to the player being changed.
            disableAllKeys(ctx, player.m_20148_().toString());
        }
        
        ctx.getSource().m_288197_(() -> 
            Component.m_237113_("Todas las teclas desactivadas para todos los jugadores"), true);
        return 1;
    }

    /**
     * Runs clearAllKeys for each connected player, which sends each one a clear-all packet and one
     * feedback line before the summary below. Offline players keep their recorded keys.
     */
    private static int enableAllKeysForAll(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Obtener todos los jugadores conectados
        Collection<ServerPlayer> players = ctx.getSource().m_81377_().m_6846_().m_11314_();
        
        for (ServerPlayer player : players) {
            clearAllKeys(ctx, player.m_20148_().toString());
        }
        
        ctx.getSource().m_288197_(() -> 
            Component.m_237113_("Todas las teclas activadas para todos los jugadores"), true);
        return 1;
    }

    /**
     * Stores the target's current state under presetName. Note the argument order on
     * KeyManager.savePreset: preset name first, UUID second, the reverse of this method's
     * parameters. No packet is sent because nothing in the target's active state changes, and the
     * method always returns 1.
     */
    private static int savePreset(CommandContext<CommandSourceStack> ctx, String playerUuid, String presetName) throws CommandSyntaxException {
        KeyManager keyManager = KeyManager.getInstance();
        keyManager.savePreset(presetName, playerUuid);
        
        ctx.getSource().m_288197_(() -> 
            Component.m_237113_("Preset '" + presetName + "' guardado"), true);
        return 1;
    }

    /**
     * Applies a named preset to the target through KeyManager. On success, the set of disabled
     * keys read back after loading is sent to the online client as one disable packet per code. On
     * failure, only an error is shown and 0 is returned.
     */
    private static int loadPreset(CommandContext<CommandSourceStack> ctx, String playerUuid, String presetName) throws CommandSyntaxException {
        KeyManager keyManager = KeyManager.getInstance();
        boolean success = keyManager.loadPreset(presetName, playerUuid);
        
        if (success) {
            // Enviar packets al cliente del jugador si está conectado
            ServerPlayer player = ctx.getSource().m_81377_().m_6846_().m_11259_(UUID.fromString(playerUuid));
            if (player != null) {
                // The keys are read from KeyManager after loadPreset has run, so the packets
                // reflect the state the server actually holds now, not the preset data on its own.
                Set<Integer> presetKeys = keyManager.getDisabledKeys(playerUuid);
                for (int keyCode : presetKeys) {
                    NetworkHandler.sendToPlayer(new KeyDisablePacket(keyCode, true, 0), player);
                }
            }
            
            ctx.getSource().m_288197_(() -> 
                Component.m_237113_("Preset '" + presetName + "' cargado"), true);
            return 1;
        } else {
            // A false result from loadPreset is the only failure path here, and it leaves the
            // target's client untouched because no packets are sent.
            ctx.getSource().m_81352_(Component.m_237113_("Preset '" + presetName + "' no encontrado"));
            return 0;
        }
    }
}
