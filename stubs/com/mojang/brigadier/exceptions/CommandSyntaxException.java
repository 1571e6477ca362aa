// Stand-in for Mojang's brigadier (not served on any registry here): the error a command or its parsing throws.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(String message) {
        super(message);
    }
}
