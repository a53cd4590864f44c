// Stand-in for the host class net.minecraft.util.FormattedCharSequence (not Minecraft's code): one wrapped line of text.
package net.minecraft.util;

public interface FormattedCharSequence {
    String text();

    static FormattedCharSequence of(String s) { return () -> s; }
}
