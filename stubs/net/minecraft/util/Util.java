// Stand-in for the host class net.minecraft.util.Util (not Minecraft's code): the monotonic millisecond clock.
package net.minecraft.util;

public final class Util {
    private Util() {}

    public static long getMillis() { return System.nanoTime() / 1_000_000L; }
}
