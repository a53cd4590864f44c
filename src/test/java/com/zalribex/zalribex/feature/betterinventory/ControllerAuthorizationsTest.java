/*
 * Drives the controller's authorizations screen from the client the way a player would, and checks
 * each change against both the rendered text and the server-side attachment. One game is started
 * in a temporary directory. A table is placed and switched on through ControllerTest's helpers,
 * and a second player is logged in so there is another UUID to add, promote and remove. The click
 * helper renders a frame before it searches for a widget, so it finds the widgets of the screen
 * that is open now. frame joins the rendered text lines so the checks can search them.
 */
package com.zalribex.zalribex.feature.betterinventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalribex.zalribex.feature.betterinventory.screen.ControllerAuthorizationsScreen;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerAttachment;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerRole;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** Job 24: "A" lists the controller's players; adding, promoting and removing each come back as the new list. */
class ControllerAuthorizationsTest {

    @Test
    void addPromoteRemoveSyncBack(@TempDir Path dir) throws Exception {
        // BulkTransferTest.start boots the client and the server against the temporary directory,
        // and every step below acts through the returned game.
        Launcher.Game game = BulkTransferTest.start(dir);
        Minecraft mc = game.client();
        ServerLevel level = game.level();
        // The table sits one block above this stone base, because placeTable returns base.above().
        BlockPos table = ControllerTest.placeTable(game, new BlockPos(4000, 40, 4000));
        // The controller is switched on with C before its screen is used; pressC closes its own
        // screen with Escape, so none is open afterwards.
        ControllerTest.pressC(mc, table);
        // Alex is created and placed on the server so there is a real second player whose UUID the
        // attachment checks can use.
        ServerPlayer alex = game.server().getPlayerList().createPlayer(UUID.randomUUID(), "Alex");
        game.server().getPlayerList().placeNewPlayer(alex);

        // Aiming at the table and pressing the use key opens the table's screen, where the A
        // button leads to the authorizations screen.
        mc.hitResult = new BlockHitResult(table, Direction.UP);
        ControllerTest.useKey(mc);
        click(mc, "A");
        assertInstanceOf(ControllerAuthorizationsScreen.class, mc.screen);
        // Passing the frame text as the failure message prints everything that was drawn when the
        // check fails.
        assertTrue(frame(mc).contains("Dev (Owner)"), frame(mc));

        // The name field has to be focused by a click before typed characters reach it.
        EditBox name = (EditBox) mc.screen.children().stream().filter(EditBox.class::isInstance).findFirst().orElseThrow();
        mc.mouseClick(name.getX() + 2, name.getY() + 2, 0);
        "Alex".chars().forEach(c -> mc.typeChar((char) c));
        // The label is a translation key; click translates it before comparing, so it matches the
        // button's rendered text.
        click(mc, "gui.zalribex.controller_authorizations.add");
        assertTrue(frame(mc).contains("Alex (User)"), frame(mc));
        // The list and the server attachment must agree that the added player now has the User
        // role.
        assertTrue(ControllerAttachment.isUser(level, table, alex.getUUID()));

        // The first visible Role button moves Alex from User to Admin, and both the list and the
        // attachment must show it.
        click(mc, "Role");
        assertTrue(frame(mc).contains("Alex (Admin)"), frame(mc));
        assertTrue(ControllerAttachment.isAdmin(level, table, alex.getUUID()));

        // Remove takes Alex out of both the list and the attachment, so only the owner's row
        // remains.
        click(mc, "Remove");
        String frame = frame(mc);
        assertTrue(frame.contains("Dev (Owner)") && !frame.contains("Alex"), frame);
        assertFalse(ControllerAttachment.isUser(level, table, alex.getUUID()));

        // Seven rows do not fit: scrolled two rows down, only the rows shown have buttons, each beside its name.
        for (int i = 1; i <= 6; i++) ControllerAttachment.addAuthorization(level, table, UUID.randomUUID(), "P" + i, ControllerRole.USER);
        // The six entries were written straight into the attachment, which the open screen does
        // not show; going back and reopening with A rebuilds the list with seven rows.
        click(mc, "gui.zalribex.back");
        click(mc, "A");
        // One frame is rendered so the list has its layout before its position is read.
        frame(mc);
        AbstractWidget list = (AbstractWidget) mc.screen.children().stream().filter(ObjectSelectionList.class::isInstance).findFirst().orElseThrow();
        // A negative amount scrolls down; the pointer sits 60 pixels into the list, so the scroll
        // goes to the list and not to another widget.
        mc.mouseScroll(list.getX() + 10, list.getY() + 60, -4);
        // Each User row's text y, minus 4, stands for the row's top so it can be compared with the
        // Remove buttons' y; with two of the seven rows scrolled off, five User rows remain.
        List<Integer> rows = mc.renderFrame().draws().stream().filter(d -> d.kind().equals("text") && d.text().endsWith("(User)"))
            .map(d -> d.y() - 4).sorted().toList();
        // Only visible Remove buttons are counted, so the lists can match only if the buttons of
        // rows scrolled out of view are hidden.
        List<Integer> buttons = mc.screen.children().stream().filter(w -> w instanceof AbstractWidget a && a.visible
            && a.getMessage().getString().equals("Remove")).map(w -> ((AbstractWidget) w).getY()).sorted().toList();
        assertEquals(5, rows.size());
        // Equal sorted lists mean each shown row has exactly one Remove button at its own height.
        assertEquals(rows, buttons);
    }

    /** Clicks the visible widget with this label, as laid out by the last frame. */
    private static void click(Minecraft mc, String label) {
        // Rendering first lays out the current screen, so a screen that has just opened already
        // has widget positions.
        mc.renderFrame();
        // A label with no translation renders as itself, so plain texts such as A or Remove match
        // the same way translation keys do.
        AbstractWidget widget = mc.screen.children().stream().filter(w -> w instanceof AbstractWidget a && a.visible
            && a.getMessage().getString().equals(Component.translatable(label).getString()))
            .map(AbstractWidget.class::cast).findFirst().orElseThrow(() -> new AssertionError(label + " not on " + mc.screen));
        // The press and the release both go to a point two pixels inside the widget's top-left
        // corner, which lies within its bounds.
        mc.mouseClick(widget.getX() + 2, widget.getY() + 2, 0);
        mc.mouseRelease(widget.getX() + 2, widget.getY() + 2, 0);
    }

    /**
     * Renders one frame and joins its text lines with newlines, giving a single string that
     * contains checks can search and failure messages can print.
     */
    private static String frame(Minecraft mc) {
        return String.join("\n", mc.renderFrame().textLines());
    }
}
