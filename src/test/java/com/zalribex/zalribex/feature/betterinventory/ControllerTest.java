/*
 * Tests who owns a controller and how it is switched on and off, and provides the helpers that the
 * other controller tests reuse. placeTable lays a stone base and places a crafting table with the
 * use key, useKey presses and releases the right mouse button, and pressC opens the table, presses
 * C and closes the screen. The tests check the server-side attachment after client actions. A
 * second player is logged in to show that the controller refuses that player's use and breaking,
 * and the table is broken to show that no owner or on state is left for the next table placed
 * there.
 */
package com.zalribex.zalribex.feature.betterinventory;

import static org.junit.jupiter.api.Assertions.*;

import com.zalribex.zalribex.feature.betterinventory.tags.ControllerAttachment;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import standin.Launcher;

/** Job 23: a placed crafting table is its placer's controller; "C" turns it on and off; others can't use or break it. */
class ControllerTest {
    /** Places a crafting table on top of base with the use key, as the player does; returns the table's position. */
    static BlockPos placeTable(Launcher.Game game, BlockPos base) {
        Minecraft mc = game.client();
        ServerPlayer player = game.player();
        // The stone gives the table a face to be placed against.
        game.level().setBlock(base, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // The table goes into the selected hotbar slot, so the use key places it.
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), new ItemStack(Items.CRAFTING_TABLE));
        // Aiming at the base's top face places the table one block up, which is the position
        // returned.
        mc.hitResult = new BlockHitResult(base, Direction.UP);
        useKey(mc);
        return base.above();
    }

    static void useKey(Minecraft mc) {
        // The right button acts as the use key; what it acts on is whatever hitResult was set to
        // before the call.
        mc.mouseClick(0, 0, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        mc.mouseRelease(0, 0, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
    }

    /** Opens the table, presses its "C" button and closes the screen with Escape. */
    static void pressC(Minecraft mc, BlockPos table) {
        mc.hitResult = new BlockHitResult(table, Direction.UP);
        useKey(mc);
        // The table must open a container screen, or the test fails here.
        AbstractContainerScreen<?> screen = assertInstanceOf(AbstractContainerScreen.class, mc.screen);
        // C is found among the screen's renderables by its label.
        AbstractWidget c = screen.renderables.stream().filter(r -> r instanceof AbstractWidget w && w.getMessage().getString().equals("C"))
                .map(AbstractWidget.class::cast).findFirst().orElseThrow();
        mc.mouseClick(c.getX() + 2, c.getY() + 2, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        mc.mouseRelease(c.getX() + 2, c.getY() + 2, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        // Escape closes the screen, so later steps start with no screen open.
        mc.pressKey(GLFW.GLFW_KEY_ESCAPE);
        mc.releaseKey(GLFW.GLFW_KEY_ESCAPE);
    }

    @Test
    void controllerBelongsToItsPlacer(@TempDir Path dir) throws Exception {
        Launcher.Game game = BulkTransferTest.start(dir);
        ServerLevel level = game.level();
        // Placing the table through the client makes the local player its owner.
        BlockPos table = placeTable(game, new BlockPos(2000, 40, 2000));
        assertTrue(level.getBlockState(table).is(Blocks.CRAFTING_TABLE));
        assertTrue(ControllerAttachment.isOwner(level, table, game.player().getUUID()));

        // The first press of C turns the controller on; the second, after the other player leaves,
        // turns it off again.
        pressC(game.client(), table);
        assertTrue(ControllerAttachment.isControllerEnabled(level, table));

        ServerPlayer other = game.server().getPlayerList().createPlayer(UUID.randomUUID(), "Alex");
        game.server().getPlayerList().placeNewPlayer(other);
        // Another player's use fails and opens no menu, so that player's open menu is still their
        // own inventory menu.
        assertEquals(InteractionResult.FAIL, other.gameMode.useItemOn(new BlockHitResult(table, Direction.UP)));
        assertSame(other.inventoryMenu, other.containerMenu);
        // Breaking is refused too, and the table is still there.
        assertFalse(other.gameMode.destroyBlock(table));
        assertTrue(level.getBlockState(table).is(Blocks.CRAFTING_TABLE));
        // Each refused attempt, the use and the break, sends that player one message mentioning
        // the controller: two in all.
        assertEquals(2, other.getMessages().stream().filter(m -> m.getString().contains("controller")).count(), other.getMessages().toString());
        game.server().getPlayerList().logout(other);

        pressC(game.client(), table);
        assertFalse(ControllerAttachment.isControllerEnabled(level, table));
    }

    /** A broken controller, on or off, leaves no record: the next table there is its placer's, and off. */
    @Test
    void brokenControllerLeavesNoRecord(@TempDir Path dir) throws Exception {
        Launcher.Game game = BulkTransferTest.start(dir);
        ServerLevel level = game.level();
        BlockPos base = new BlockPos(2000, 40, 2000);
        BlockPos table = placeTable(game, base);
        // The table is switched on before it is broken; this is the first of the two cases.
        pressC(game.client(), table);
        // The owner can break their own controller.
        assertTrue(game.player().gameMode.destroyBlock(table));

        ServerPlayer alex = game.server().getPlayerList().createPlayer(UUID.randomUUID(), "Alex");
        game.server().getPlayerList().placeNewPlayer(alex);
        alex.getInventory().setItem(alex.getInventory().getSelectedSlot(), new ItemStack(Items.CRAFTING_TABLE));
        // Alex places a new table on the same base; it must belong to Alex and be off, so nothing
        // of the old record survived.
        assertEquals(InteractionResult.SUCCESS, alex.gameMode.useItemOn(new BlockHitResult(base, Direction.UP)));
        assertTrue(ControllerAttachment.isOwner(level, table, alex.getUUID()));
        assertFalse(ControllerAttachment.isControllerEnabled(level, table));
        // As the owner, Alex can now use the table.
        assertEquals(InteractionResult.SUCCESS, alex.gameMode.useItemOn(new BlockHitResult(table, Direction.UP)));

        // Broken while off: Dev's new table there is Dev's, and "C" turns it on.
        assertTrue(alex.gameMode.destroyBlock(table));
        // Because pressC toggles, ending on shows that the new table started off, and the press
        // working shows the local player owns it.
        placeTable(game, base);
        pressC(game.client(), table);
        assertTrue(ControllerAttachment.isControllerEnabled(level, table));
    }
}
