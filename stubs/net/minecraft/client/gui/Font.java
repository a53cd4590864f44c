// Stand-in for the host class net.minecraft.client.gui.Font (not Minecraft's code): every char is 6 px wide, lines 9 px.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String s) { return s == null ? 0 : s.codePointCount(0, s.length()) * CHAR_WIDTH; }

    public int width(Component c) { return width(c.getString()); }

    public int width(FormattedCharSequence s) { return width(s.text()); }

    /** Word-wraps the text to lines no wider than maxWidth; '\n' breaks a line. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        // Wrapping counts characters here (maxWidth / 6, at least 1) and keeps no styling, while
        // Minecraft's split measures each glyph and keeps the text's style.
        int max = Math.max(1, maxWidth / CHAR_WIDTH);
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                while (word.length() > max) {
                    if (line.length() > 0) { out.add(FormattedCharSequence.of(line.toString())); line.setLength(0); }
                    out.add(FormattedCharSequence.of(word.substring(0, max)));
                    word = word.substring(max);
                }
                if (line.length() > 0 && line.length() + 1 + word.length() > max) {
                    out.add(FormattedCharSequence.of(line.toString()));
                    line.setLength(0);
                } else if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            out.add(FormattedCharSequence.of(line.toString()));
        }
        return out;
    }
}
