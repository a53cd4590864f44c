// Stand-in for the host class com.mojang.brigadier.exceptions.CommandSyntaxException (not the real library): a line that names no runnable command.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
