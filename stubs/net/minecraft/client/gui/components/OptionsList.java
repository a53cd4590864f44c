// Stand-in for the host class net.minecraft.client.gui.components.OptionsList (not Minecraft's code): rows of one or
// two widgets (150 px each, 310 px row) in the options sub-screens; clicks go to the widget under the cursor.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.input.MouseButtonEvent;

public class OptionsList extends AbstractSelectionList<OptionsList.Entry> {
    public OptionsList(Minecraft minecraft, int width, OptionsSubScreen screen) {
        // Height and top come from fixed offsets here; Minecraft's list takes them from the
        // sub-screen's header-and-footer layout.
        super(minecraft, width, screen.height - 64, 32, 25);
    }

    public void addSmall(AbstractWidget left, AbstractWidget right) {
        List<AbstractWidget> w = new ArrayList<>();
        w.add(left);
        if (right != null) w.add(right);
        addEntry(new Entry(w));
    }

    @Override
    public int getRowWidth() { return 310; }

    public static class Entry extends AbstractSelectionList.Entry<Entry> {
        private final List<AbstractWidget> widgets;

        Entry(List<AbstractWidget> widgets) { this.widgets = widgets; }

        private void place() {
            for (int i = 0; i < widgets.size(); i++) { widgets.get(i).setX(getX() + i * 160); widgets.get(i).setY(getY()); }
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            place();
            for (AbstractWidget w : widgets) w.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            place();
            for (AbstractWidget w : widgets) if (w.mouseClicked(event, doubleClick)) return true;
            return false;
        }
    }
}
