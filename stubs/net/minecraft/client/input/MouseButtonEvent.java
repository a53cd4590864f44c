// Stand-in for the host record net.minecraft.client.input.MouseButtonEvent (not Minecraft's code): a click at x,y.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) implements InputWithModifiers {
    public int button() { return buttonInfo.button(); }

    @Override
    public int modifiers() { return buttonInfo.modifiers(); }
}
