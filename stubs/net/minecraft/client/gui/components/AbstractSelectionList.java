// Stand-in for the host class net.minecraft.client.gui.components.AbstractSelectionList (not Minecraft's code): a
// scrolling column of rows (itemHeight apart, 4 px top padding); clicks go to the row under the cursor, the wheel scrolls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget {
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private E selected;
    private double scrollAmount;

    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.itemHeight = itemHeight;
    }

    public List<E> children() { return children; }

    protected int addEntry(E entry) { children.add(entry); return children.size() - 1; }

    protected void clearEntries() { children.clear(); selected = null; scrollAmount = 0; }

    public E getSelected() { return selected; }

    public void setSelected(E entry) { selected = entry; }

    public void setScrollAmount(double amount) { scrollAmount = Math.max(0, Math.min(maxScrollAmount(), amount)); }

    public int maxScrollAmount() { return Math.max(0, children.size() * itemHeight + 4 - (height - 4)); }

    public int getRowWidth() { return 220; }

    public int getRowLeft() { return getX() + width / 2 - getRowWidth() / 2 + 2; }

    protected int getRowTop(int index) { return getY() + 4 - (int) scrollAmount + index * itemHeight; }

    protected int scrollBarX() { return getRowLeft() + getRowWidth() + 6; }

    protected E getEntryAtPosition(double x, double y) {
        int left = getRowLeft();
        int m = (int) (y - getY()) + (int) scrollAmount - 4;
        int i = m / itemHeight;
        return x >= left && x <= left + getRowWidth() && y >= getY() && y < getBottom() && m >= 0 && i < children.size()
            ? children.get(i) : null;
    }

    private void layoutEntries() {
        for (int i = 0; i < children.size(); i++) {
            E e = children.get(i);
            e.x = getRowLeft(); e.y = getRowTop(i); e.width = getRowWidth(); e.height = itemHeight - 4;
        }
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        layoutEntries();
        E hovered = isMouseOver(mouseX, mouseY) ? getEntryAtPosition(mouseX, mouseY) : null;
        graphics.enableScissor(getX(), getY(), getRight(), getBottom());
        for (E e : children)
            if (e.y + e.height > getY() && e.y < getBottom()) e.extractContent(graphics, mouseX, mouseY, e == hovered, partialTick);
        graphics.disableScissor();
        if (maxScrollAmount() > 0) {
            int h = Math.max(8, height * height / (children.size() * itemHeight + 4));
            int top = getY() + (int) (scrollAmount * (height - h) / maxScrollAmount());
            graphics.fill(scrollBarX(), top, scrollBarX() + 6, top + h, 0xFF808080);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only rows take clicks here, and there is no scroll bar to grab and drag, which
        // Minecraft's list has.
        if (!isMouseOver(event.x(), event.y())) return false;
        layoutEntries();
        E e = getEntryAtPosition(event.x(), event.y());
        if (e != null && e.mouseClicked(event, doubleClick)) {
            setSelected(e);
            return true;
        }
        return e != null;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        setScrollAmount(scrollAmount - scrollY * itemHeight / 2.0);
        return true;
    }

    /** One row; the list sets its bounds before drawing or clicking. */
    public abstract static class Entry<E extends Entry<E>> {
        int x, y, width, height;

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick);

        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return false; }

        public int getX() { return x; }

        public int getY() { return y; }

        public int getWidth() { return width; }

        public int getHeight() { return height; }
    }
}
