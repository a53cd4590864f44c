// Stand-in for the host class net.minecraft.client.gui.components.CycleButton (not Minecraft's code): each press
// moves to the next value (Shift: previous), updates the message and calls the listener.
package net.minecraft.client.gui.components;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component caption;
    private final List<T> values;
    private final Function<T, Component> toText;
    private final Function<T, Tooltip> tooltips;
    private final boolean onlyValue;
    private final OnValueChange<T> listener;
    private T value;

    CycleButton(int x, int y, int w, int h, Component caption, Builder<T> b, OnValueChange<T> listener) {
        super(x, y, w, h, caption);
        this.caption = caption; this.values = b.values; this.toText = b.toText; this.tooltips = b.tooltips;
        this.onlyValue = b.onlyValue; this.listener = listener;
        setValue(b.initial);
    }

    public static <T> Builder<T> builder(Function<T, Component> toText, T initial) { return new Builder<>(toText, initial); }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<Boolean>(v -> v ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF, initial).withValues(true, false);
    }

    /**
     * Only presses cycle the value here; Minecraft's CycleButton also steps through its values on
     * mouse scroll.
     */
    @Override
    public void onPress(InputWithModifiers input) {
        int i = values.indexOf(value), n = values.size();
        setValue(values.get(((input.modifiers() & 1) != 0 ? i - 1 + n : i + 1) % n));
        listener.onValueChange(this, value);
    }

    public void setValue(T v) {
        value = v;
        String s = toText.apply(v).getString();
        // The message is flattened to a literal string here, so the styling of caption and value
        // is lost; Minecraft composes it from the caption and value components.
        setMessage(Component.literal(onlyValue ? s : caption.getString() + ": " + s));
        if (tooltips != null) setTooltip(tooltips.apply(v));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> toText;
        private final T initial;
        private List<T> values;
        private Function<T, Tooltip> tooltips;
        private boolean onlyValue;

        Builder(Function<T, Component> toText, T initial) { this.toText = toText; this.initial = initial; this.values = List.of(initial); }

        @SafeVarargs
        public final Builder<T> withValues(T... values) { this.values = Arrays.asList(values); return this; }

        public Builder<T> withTooltip(Function<T, Tooltip> tooltips) { this.tooltips = tooltips; return this; }

        public Builder<T> displayOnlyValue() { onlyValue = true; return this; }

        public CycleButton<T> create(int x, int y, int width, int height, Component caption, OnValueChange<T> listener) {
            return new CycleButton<>(x, y, width, height, caption, this, listener);
        }
    }
}
