// Stand-in for the host class net.minecraft.client.renderer.RenderPipelines (not Minecraft's code): pipeline names only.
package net.minecraft.client.renderer;

public final class RenderPipelines {
    public static final String GUI_TEXTURED = "gui_textured";

    private RenderPipelines() {}
}
