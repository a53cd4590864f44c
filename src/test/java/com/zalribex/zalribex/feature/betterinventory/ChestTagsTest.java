/*
 * Starts a game with Better Inventory on, places a chest next to the player and stores a tag only
 * under the persistent-data key ZalriBexChestTag. It opens the chest with ControllerTest.useKey
 * and then the "T" button. It checks that this key is read as the chest's filter and that the list
 * shows the default tags in order. Save must write the chosen tag to both the server and client
 * block entities. A custom tag made on CustomTagEditScreen must be saved to a JSON file and
 * listed, and Delete must remove it. Save with the player out of reach must leave the tag as it
 * was. The helpers click widgets by label near their top-left corner, or click text drawn in the
 * frame.
 */
package com.zalribex.zalribex.feature.betterinventory;

import static org.junit.jupiter.api.Assertions.*;

import com.zalribex.zalribex.feature.betterinventory.screen.ChestTagListScreen;
import com.zalribex.zalribex.feature.betterinventory.screen.CustomTagEditScreen;
import com.zalribex.zalribex.feature.betterinventory.tags.ChestFilterAttachment;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** Job 22: "T" lists the default tags; Save assigns one to the chest within reach; a custom tag is made, listed and deleted. */
class ChestTagsTest {
    @Test
    void tagButtonAssignsDefaultAndCustomTags(@TempDir Path dir) throws Exception {
        Launcher.Game game = BulkTransferTest.start(dir);
        Minecraft mc = game.client();
        BlockPos pos = new BlockPos(5000, 40, 5000);
        game.level().setBlock(pos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        // Two and a half blocks from the chest along z, within reach for the Save below.
        game.player().setPos(5000.5, 40, 5002.5);
        game.level().getBlockEntity(pos).getPersistentData().putString("ZalriBexChestTag", "wood"); // saved under the older key
        mc.hitResult = new BlockHitResult(pos, Direction.UP);
        ControllerTest.useKey(mc);
        click(mc, "T");
        assertEquals("wood", assertInstanceOf(ChestTagListScreen.class, mc.screen).getSelectedTag());
        // Only persistent data was written, yet getFilterTag returns "wood", so that key is read
        // as the filter.
        assertEquals("wood", ChestFilterAttachment.getFilterTag(game.level().getBlockEntity(pos)));
        // (?s) lets .* span line breaks, and the pattern requires these labels in this order.
        assertTrue(frame(mc).matches("(?s).*No tag.*food.*ores.*stone.*tools.*wood.*"), frame(mc));

        clickText(mc, "ores");
        click(mc, "Save");
        assertEquals("ores", ChestFilterAttachment.getFilterTag(game.level().getBlockEntity(pos)));
        // The client level's block entity must carry the tag as well as the server's.
        assertEquals("ores", ChestFilterAttachment.getFilterTag(mc.level.getBlockEntity(pos)));
        click(mc, "Back");
        click(mc, "T"); // reopened, the list shows the chest's tag with its items
        assertEquals("ores", ((ChestTagListScreen) mc.screen).getSelectedTag());
        assertTrue(frame(mc).contains("raw_iron"), frame(mc));

        click(mc, "New Tag");
        CustomTagEditScreen edit = assertInstanceOf(CustomTagEditScreen.class, mc.screen);
        // The name field is child 1 and the search field is child 0, so this depends on the edit
        // screen's child order.
        click(mc, (AbstractWidget) edit.children().get(1)); // the name field
        "My Stuff".chars().forEach(c -> mc.typeChar((char) c));
        // The typed "My Stuff" ends up as "my_stuff", lowercased and with the space turned into an
        // underscore.
        assertEquals("my_stuff", ((EditBox) edit.children().get(1)).getValue());
        click(mc, (AbstractWidget) edit.children().get(0)); // the search field
        "apple".chars().forEach(c -> mc.typeChar((char) c));
        clickText(mc, "apple");
        // The arrow button adds the selected apple to the tag before Save.
        click(mc, "\u2192");
        click(mc, "Save");
        assertInstanceOf(ChestTagListScreen.class, mc.screen);
        Path file = FMLPaths.CONFIGDIR.get().resolve("zalribex/betterinventory_custom_tags.json");
        // The file must hold the tag name followed later by the apple's id.
        assertTrue(Files.readString(file).matches("(?s).*\"my_stuff\".*\"minecraft:apple\".*"), Files.readString(file));
        assertTrue(frame(mc).contains("my_stuff"), frame(mc));

        clickText(mc, "my_stuff");
        click(mc, "Edit Tag");
        click(mc, "Delete");
        // Delete removes the tag from the JSON file and from the list frame.
        assertFalse(Files.readString(file).contains("my_stuff"));
        assertFalse(frame(mc).contains("my_stuff"), frame(mc));

        game.player().setPos(5000.5, 40, 5020.5); // out of reach, Save changes nothing
        clickText(mc, "stone");
        click(mc, "Save");
        // Still "ores", so the out-of-reach Save wrote nothing.
        assertEquals("ores", ChestFilterAttachment.getFilterTag(game.level().getBlockEntity(pos)));
    }

    private static String frame(Minecraft mc) { return mc.renderFrame().frameText(); }

    private static void click(Minecraft mc, String label) {
        click(mc, mc.screen.children().stream().filter(c -> c instanceof AbstractWidget a && a.visible && a.getMessage().getString().equals(label))
            .map(AbstractWidget.class::cast).findFirst().orElseThrow(() -> new AssertionError(label + " not in " + frame(mc))));
    }

    private static void click(Minecraft mc, AbstractWidget w) {
        // The click lands 2 pixels inside the top-left corner, not at the centre.
        mc.mouseClick(w.getX() + 2, w.getY() + 2, 0);
        mc.mouseRelease(w.getX() + 2, w.getY() + 2, 0);
    }

    /** Clicks where the frame shows this text (a list row). */
    private static void clickText(Minecraft mc, String text) throws InterruptedException {
        var d = mc.renderFrame().draws().stream().filter(x -> x.kind().equals("text") && text.equals(x.text())).findFirst().orElseThrow();
        // Consecutive clicks on list rows are kept apart in time, so a row click right after
        // another click is read as a single click.
        Thread.sleep(300); // not a double click
        // The 1-pixel offset puts the click inside the drawn text's box.
        mc.mouseClick(d.x() + 1, d.y() + 1, 0);
        mc.mouseRelease(d.x() + 1, d.y() + 1, 0);
    }
}
