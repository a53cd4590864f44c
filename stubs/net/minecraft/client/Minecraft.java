// Stand-in for the host class net.minecraft.client.Minecraft (not Minecraft's code): the client of one single-player game — local
// player, client level, options, window, font, screen — and the host's input entry points (keys, mouse, chars), client tick, frame
// rendering into a GuiGraphicsExtractor and the FOV, each posting the NeoForge events first and honouring their cancel.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static Minecraft instance;
    private final MinecraftServer server;
    private final Window window = new Window();
    private final ClientPacketListener connection;
    private final Deque<Long> frameTimes = new ArrayDeque<>();
    private long lastClickTime;
    private int lastClickButton = -1;
    private double mouseX, mouseY;
    public final Options options;
    public final Font font = new Font();
    public final LocalPlayer player;
    public final ClientLevel level;
    public final MultiPlayerGameMode gameMode;
    public Screen screen;
    public HitResult hitResult;

    /** Host: the client joined to the integrated server as the given player; becomes getInstance(). */
    public Minecraft(MinecraftServer server, ServerPlayer serverPlayer) {
        instance = this;
        this.server = server;
        this.options = new Options(FMLPaths.GAMEDIR.get());
        this.level = new ClientLevel(serverPlayer.level());
        this.connection = new ClientPacketListener(this);
        this.player = new LocalPlayer(this, level, serverPlayer, connection);
        this.gameMode = new MultiPlayerGameMode(this, serverPlayer);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    /** Frames rendered during the last second. */
    public int getFps() {
        // Counts the renderFrame calls made in the last second, each time it is called; the game's
        // getFps instead returns a counter it refreshes once a second.
        long now = System.currentTimeMillis();
        while (!frameTimes.isEmpty() && now - frameTimes.peekFirst() > 1000) frameTimes.pollFirst();
        return frameTimes.size();
    }

    public void setScreen(Screen next) {
        // A null screen simply closes the screen in this stub; the game instead opens the title
        // screen when no level is loaded, and handles a dying player with the death screen or a
        // respawn.
        if (next != null) {
            ScreenEvent.Opening opening = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(screen, next));
            if (opening.isCanceled()) return;
            next = opening.getNewScreen();
        }
        Screen old = screen;
        screen = next;
        if (old != null && old != next) old.removed();
        if (next != null) {
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(next));
        }
    }

    /** Host: opens the client side of a menu the server opened, with the screen registered for its type (else a plain container screen). */
    public <M extends AbstractContainerMenu> void openMenuScreen(MenuType<M> type, int containerId, Component title) {
        Inventory inventory = player.getInventory();
        M menu = type.create(containerId, inventory);
        Screen created = RegisterMenuScreensEvent.create(type, menu, inventory, title);
        if (created == null) created = new AbstractContainerScreen<>(menu, inventory, title);
        player.containerMenu = menu;
        setScreen(created);
    }

    /** The chat as the player reads it, oldest first. */
    public List<String> chatLines() {
        return player.getMessages().stream().map(Component::getString).toList();
    }

    // ---- host input entry points ----

    private static int modifiers() {
        int m = 0;
        if (GLFW.KEYS.get(GLFW.GLFW_KEY_LEFT_SHIFT) || GLFW.KEYS.get(GLFW.GLFW_KEY_RIGHT_SHIFT)) m |= 1;
        if (GLFW.KEYS.get(GLFW.GLFW_KEY_LEFT_CONTROL) || GLFW.KEYS.get(GLFW.GLFW_KEY_RIGHT_CONTROL)) m |= 2;
        return m;
    }

    public void pressKey(int key) {
        GLFW.KEYS.set(key);
        if (screen != null) {
            screen.keyPressed(new KeyEvent(key, modifiers()));
        } else {
            KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(key), true);
        }
    }

    public void releaseKey(int key) {
        GLFW.KEYS.clear(key);
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(key), false);
        if (screen != null) screen.keyReleased(new KeyEvent(key, modifiers()));
    }

    public void typeChar(char c) {
        if (screen != null) screen.charTyped(new CharacterEvent(c));
    }

    private MouseButtonEvent mouseEvent(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        screen.mouseMoved(x, y);
        return new MouseButtonEvent(x, y, new MouseButtonInfo(button, modifiers()));
    }

    public void mouseClick(double x, double y, int button) {
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, GLFW.GLFW_PRESS)).isCanceled()) return;
        if (screen != null) {
            long now = System.currentTimeMillis();
            boolean doubleClick = button == lastClickButton && now - lastClickTime < 250;
            lastClickTime = now;
            lastClickButton = button;
            Screen target = screen;
            MouseButtonEvent event = mouseEvent(x, y, button);
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(target, event)).isCanceled()) {
                target.mouseClicked(event, doubleClick);
            }
        } else {
            InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
            KeyMapping.set(key, true);
            if (options.keyAttack.getKey() == key) interact(options.keyAttack, true);
            else if (options.keyUse.getKey() == key) interact(options.keyUse, true);
        }
    }

    public void mouseRelease(double x, double y, int button) {
        KeyMapping.set(InputConstants.Type.MOUSE.getOrCreate(button), false);
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, GLFW.GLFW_RELEASE)).isCanceled()) return;
        if (screen != null) {
            Screen target = screen;
            MouseButtonEvent event = mouseEvent(x, y, button);
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(target, event)).isCanceled()) {
                target.mouseReleased(event);
            }
        }
    }

    public void mouseDrag(double x, double y, int button, double dragX, double dragY) {
        if (screen == null) return;
        Screen target = screen;
        MouseButtonEvent event = mouseEvent(x, y, button);
        if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseDragged.Pre(target, event, dragX, dragY)).isCanceled()) {
            target.mouseDragged(event, dragX, dragY);
        }
    }

    /** A wheel turn: over a screen it scrolls the screen, in the world it moves the hotbar selection. */
    public void mouseScroll(double x, double y, double deltaY) {
        if (screen != null) {
            Screen target = screen;
            mouseEvent(x, y, 0);
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(target, x, y, 0, deltaY)).isCanceled()) {
                target.mouseScrolled(x, y, 0, deltaY);
            }
        } else if (!NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(deltaY)).isCanceled() && deltaY != 0) {
            Inventory inv = player.getInventory();
            // Each nonzero turn moves exactly one slot by its sign here, wrapping over nine slots;
            // the game first scales the turn by the wheel sensitivity option and accumulates it.
            inv.setSelectedSlot(Math.floorMod(inv.getSelectedSlot() - (int) Math.signum(deltaY), 9));
        }
    }

    /** The attack/use key on the targeted block: InputEvent.InteractionKeyMappingTriggered, then the game mode acts. */
    private void interact(KeyMapping mapping, boolean start) {
        if (!(hitResult instanceof BlockHitResult hit)) return;
        if (NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(mapping)).isCanceled()) return;
        if (mapping == options.keyUse) gameMode.useItemOn(hit);
        else if (start) gameMode.startDestroyBlock(hit.getBlockPos(), hit.getDirection());
        else gameMode.continueDestroyBlock(hit.getBlockPos(), hit.getDirection());
    }

    /** One client tick (20 per second in the game), then one tick of the integrated server. */
    public void tick() {
        if (screen != null) screen.tick();
        else if (options.keyAttack.isDown()) interact(options.keyAttack, false);
        player.aiStep();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        // The integrated server ticks inside the client tick here; in the game the server runs on
        // its own thread, so a client tick does not tick it.
        server.tick();
    }

    /** One frame: the HUD (RenderGuiEvent.Post), then the open screen and ScreenEvent.Render.Post. */
    public GuiGraphicsExtractor renderFrame() {
        frameTimes.addLast(System.currentTimeMillis());
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        int mx = (int) mouseX, my = (int) mouseY;
        if (!options.hideGui) NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        if (screen != null) {
            screen.extractRenderState(graphics, mx, my, 0.0F);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mx, my, 0.0F));
        }
        return graphics;
    }

    /** The field of view of this frame, in degrees, after ViewportEvent.ComputeFov. */
    public float computeFov() {
        return NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(options.fov().get().floatValue())).getFOV();
    }
}
