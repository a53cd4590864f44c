// Stand-in for the host class net.minecraft.client.gui.components.EditBox (not Minecraft's code): a text field that
// takes focus on click and then typed characters, Backspace/Delete/arrows/Home/End; filter, max length and
// responder apply to every change. Read as "{value}" in a frame's text.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32, cursor;
    private boolean bordered = true;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int max) {
        maxLength = max;
        if (value.length() > max) { value = value.substring(0, max); changed(); }
    }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    public String getValue() { return value; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setFilter(Predicate<String> filter) { this.filter = filter; }

    public void setHint(Component hint) { this.hint = hint; }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public void setCursorPosition(int pos) { cursor = Math.max(0, Math.min(value.length(), pos)); }

    public int getCursorPosition() { return cursor; }

    /** Inserts at the cursor (control characters dropped), cut to the max length, kept only if the filter accepts it. */
    public void insertText(String text) {
        StringBuilder in = new StringBuilder();
        text.codePoints().filter(c -> c >= 32 && c != 127).forEach(in::appendCodePoint);
        String s = in.toString();
        int room = maxLength - value.length();
        if (s.length() > room) s = s.substring(0, Math.max(0, room));
        String next = value.substring(0, cursor) + s + value.substring(cursor);
        if (!filter.test(next)) return;
        value = next;
        cursor += s.length();
        changed();
    }

    private void delete(int from, int to) {
        if (from < 0 || to > value.length() || from >= to) return;
        String next = value.substring(0, from) + value.substring(to);
        if (!filter.test(next)) return;
        value = next;
        cursor = from;
        changed();
    }

    private void changed() { if (responder != null) responder.accept(value); }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // The cursor is placed using a fixed character width and a 4 px inset here, while
        // Minecraft measures the real glyph widths of the text.
        cursor = Math.max(0, Math.min(value.length(), ((int) event.x() - getX() - 4) / Font.CHAR_WIDTH));
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || !visible || !active) return false;
        insertText(Character.toString(event.codepoint()));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused() || !visible || !active) return false;
        // Only these keys are handled; Minecraft's field also supports text selection, word jumps
        // and clipboard shortcuts.
        switch (event.key()) {
            case 259 -> delete(cursor - 1, cursor);
            case 261 -> delete(cursor, cursor + 1);
            case 263 -> setCursorPosition(cursor - 1);
            case 262 -> setCursorPosition(cursor + 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) graphics.fill(getX(), getY(), getRight(), getBottom(), isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int tx = getX() + (bordered ? 4 : 0), ty = getY() + (height - 8) / 2;
        if (value.isEmpty() && hint != null && !isFocused()) graphics.text(font, hint, tx, ty, 0xFF707070);
        else graphics.widgetText("field", font, isFocused() ? value.substring(0, cursor) + "_" + value.substring(cursor) : value, tx, ty, 0xFFE0E0E0);
    }
}
