// Stand-in for the host class net.minecraft.client.renderer.Rect2i (not Minecraft's code): an int rectangle.
package net.minecraft.client.renderer;

public class Rect2i {
    private final int x, y, width, height;

    public Rect2i(int x, int y, int width, int height) { this.x = x; this.y = y; this.width = width; this.height = height; }

    public boolean contains(int px, int py) { return px >= x && px <= x + width && py >= y && py <= y + height; }
}
