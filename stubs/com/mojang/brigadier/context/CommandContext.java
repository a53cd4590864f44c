// Stand-in for the host class com.mojang.brigadier.context.CommandContext (not the real library): the source a command runs for.
package com.mojang.brigadier.context;

public class CommandContext<S> {
    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
