// Stand-in for the host class net.minecraft.client.gui.GuiGraphicsExtractor (not Minecraft's code): records every
// draw call of a frame (text, fills, blits, items) in screen coordinates; textLines() gives the frame as readable text.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    /** kind: text, button, field, tooltip, fill, blit, item; x2/y2 are the far corner for fills and blits. */
    public record Draw(String kind, int x, int y, int x2, int y2, int color, String text) {}

    private final List<Draw> draws = new ArrayList<>();
    private final Pose pose = new Pose();
    private final Deque<int[]> scissor = new ArrayDeque<>();

    public Pose pose() { return pose; }

    public List<Draw> draws() { return draws; }

    public void fill(int x1, int y1, int x2, int y2, int color) { add("fill", x1, y1, x2, y2, color, null); }

    /**
     * The shadow flag is ignored here and nothing is drawn, only recorded, while Minecraft draws a
     * drop shadow when the flag is true.
     */
    public void text(Font font, String s, int x, int y, int color, boolean shadow) { add("text", x, y, x + font.width(s), y + font.lineHeight, color, s); }

    public void text(Font font, Component c, int x, int y, int color, boolean shadow) { text(font, c.getString(), x, y, color, shadow); }

    public void text(Font font, Component c, int x, int y, int color) { text(font, c.getString(), x, y, color, true); }

    public void text(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) { text(font, s.text(), x, y, color, shadow); }

    public void text(Font font, FormattedCharSequence s, int x, int y, int color) { text(font, s.text(), x, y, color, true); }

    public void centeredText(Font font, Component c, int x, int y, int color) { String s = c.getString(); text(font, s, x - font.width(s) / 2, y, color, true); }

    /** Stand-in's own: widget text, drawn as "[label]" (buttons) or a field's content in textLines(). */
    public void widgetText(String kind, Font font, String s, int x, int y, int color) { add(kind, x, y, x + font.width(s), y + font.lineHeight, color, s); }

    public void tooltip(Component c, int x, int y) { add("tooltip", x, y, x, y, 0, c.getString()); }

    public void blit(String pipeline, Identifier texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        // Only the target rectangle and the texture name are recorded; pipeline, u, v and texture
        // size are ignored.
        add("blit", x, y, x + w, y + h, 0, String.valueOf(texture));
    }

    public void item(ItemStack stack, int x, int y) { add("item", x, y, x + 16, y + 16, 0, null); }

    /**
     * The empty body records no stack count or durability bar, both of which Minecraft draws.
     */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {}

    /**
     * Each scissor is pushed as given, not intersected with the enclosing one as Minecraft's
     * scissor stack does.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) { scissor.push(new int[]{pose.x(x1), pose.y(y1), pose.x(x2), pose.y(y2)}); }

    public void disableScissor() { scissor.pop(); }

    private void add(String kind, int x, int y, int x2, int y2, int color, String text) {
        int px = pose.x(x), py = pose.y(y);
        int[] s = scissor.peek();
        // A draw is kept or dropped whole by its top-left corner, so one that starts inside and
        // runs past the edge is recorded uncut, while real clipping cuts it at the edge.
        if (s != null && (px < s[0] || px >= s[2] || py < s[1] || py >= s[3])) return;
        draws.add(new Draw(kind, px, py, pose.x(x2), pose.y(y2), color, text));
    }

    /** The frame's text, top to bottom: one line per row (y within 4 px), left to right; text drawn twice over itself once. */
    public List<String> textLines() {
        List<Draw> t = new ArrayList<>();
        for (Draw d : draws) if (d.text() != null && !d.kind().equals("blit") && !d.kind().equals("tooltip") && (!d.text().isEmpty() || d.kind().equals("field"))) t.add(d);
        t.sort(Comparator.comparingInt(Draw::y).thenComparingInt(Draw::x));
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < t.size()) {
            int rowY = t.get(i).y();
            List<Draw> row = new ArrayList<>();
            while (i < t.size() && t.get(i).y() - rowY <= 4) row.add(t.get(i++));
            row.sort(Comparator.comparingInt(Draw::x));
            StringBuilder sb = new StringBuilder();
            Draw prev = null;
            for (Draw d : row) {
                if (prev != null && d.text().equals(prev.text()) && Math.abs(d.x() - prev.x()) <= 1 && Math.abs(d.y() - prev.y()) <= 1) continue;
                prev = d;
                String s = switch (d.kind()) { case "button" -> "[" + d.text() + "]"; case "button_off" -> "(" + d.text() + ")"; case "field" -> "{" + d.text() + "}"; default -> d.text(); };
                int col = d.x() / Font.CHAR_WIDTH;
                if (sb.length() > 0) sb.append("  ");
                while (sb.length() < col) sb.append(' ');
                sb.append(s);
            }
            out.add(sb.toString().stripTrailing());
        }
        for (Draw d : draws) if (d.kind().equals("tooltip")) out.add("tooltip: " + d.text());
        return out;
    }

    public String frameText() { return String.join("\n", textLines()); }

    /** Stand-in for the host's 2D matrix stack: scale and translate, pushed and popped. */
    public static final class Pose {
        private float sx = 1, sy = 1, tx, ty;
        private final Deque<float[]> stack = new ArrayDeque<>();

        public void pushMatrix() { stack.push(new float[]{sx, sy, tx, ty}); }

        public void popMatrix() { float[] m = stack.pop(); sx = m[0]; sy = m[1]; tx = m[2]; ty = m[3]; }

        public void scale(float x, float y) { sx *= x; sy *= y; }

        public void translate(float x, float y) { tx += x * sx; ty += y * sy; }

        int x(int x) { return Math.round(x * sx + tx); }

        int y(int y) { return Math.round(y * sy + ty); }
    }
}
