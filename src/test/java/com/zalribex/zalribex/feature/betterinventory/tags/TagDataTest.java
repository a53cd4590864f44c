/*
 * Covers two parts of the tag package: TagManager loading a custom chest-tag JSON file from the
 * config directory, and ControllerData saving, loading and answering role queries. The tag test
 * writes a file mixing good and bad entries and reloads it. It checks which tags survive, their
 * items and icons, and that a broken file leaves only the default tags. The controller tests
 * round-trip data through ValueOutput. They also feed fromTag a hand-built tag with malformed
 * entries to see what is kept.
 */
package com.zalribex.zalribex.feature.betterinventory.tags;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/** The chest-tag file rules (bad entries, icons, defaults first) and a controller's saved data and roles. */
class TagDataTest {
    /**
     * Fixed UUIDs, so each role holder is distinct and the same on every run.
     */
    private static final UUID OWNER = new UUID(1, 1), ADMIN = new UUID(2, 2), USER = new UUID(3, 3), OTHER = new UUID(4, 4);

    @Test
    void customTagFileSkipsBadEntries(@TempDir Path dir) throws Exception {
        // The game is started before FMLPaths.CONFIGDIR is used to place the tag file.
        Launcher.start(dir);
        Path file = FMLPaths.CONFIGDIR.get().resolve("zalribex/betterinventory_custom_tags.json");
        // Entries cover an object with items and icon, a plain array, an object whose only item is
        // unknown, an id that clashes with a default tag, a scalar, and an object whose items is a
        // string instead of an array.
        Files.writeString(file, """
                {"mine": {"items": ["minecraft:coal", "minecraft:no_such_item", "Bad Id!", 5, {"x": 1}, "#minecraft:enchantable/farmer", "#minecraft:nope"],
                          "icon": "minecraft:diamond"},
                 "plain": ["minecraft:dirt", "minecraft:sand"],
                 "nothing": {"items": ["minecraft:no_such_item"]},
                 "ores": ["minecraft:dirt"],
                 "scalar": 5,
                 "bad": {"items": "minecraft:dirt"}}""");
        TagManager tags = TagManager.getInstance();
        tags.reload();
        // Only mine, ores and plain are kept: nothing has no valid item, while scalar and bad have
        // the wrong shape.
        assertEquals(List.of("mine", "ores", "plain"), tags.getCustomTags().keySet().stream().sorted().toList());
        List<Identifier> mine = tags.getCustomTags().get("mine");
        // In mine, the unknown item, the malformed id, the number, the object and the unknown #tag
        // are all dropped, and the known item tag expands into its items.
        assertEquals(7, mine.size(), mine.toString()); // coal + six hoes
        assertEquals(Identifier.parse("minecraft:diamond"), tags.getTagIcon("mine"));
        // plain gives no icon and is expected to show dirt, its first item.
        assertEquals(Identifier.parse("minecraft:dirt"), tags.getTagIcon("plain"));
        assertTrue(tags.itemBelongsToTag(new ItemStack(Items.IRON_HOE), "mine"));
        // An empty stack belongs to no tag, even one that exists.
        assertFalse(tags.itemBelongsToTag(ItemStack.EMPTY, "mine"));
        // A default tag keeps its items over a custom one of the same id.
        assertTrue(tags.itemBelongsToTag(new ItemStack(Items.COAL), "ores"));
        // ores keeps the default tag's items, so the custom dirt entry is not added to it.
        assertFalse(tags.itemBelongsToTag(new ItemStack(Items.DIRT), "ores"));

        // Unparseable JSON leaves no custom tags after reload, while the defaults stay loaded.
        Files.writeString(file, "{ not json");
        tags.reload();
        assertTrue(tags.getCustomTags().isEmpty());
        assertFalse(tags.getDefaultTags().isEmpty());
    }

    @Test
    void controllerDataSavesAndLoadsRoles() {
        // Built with OWNER; USER is added twice so the second call's name and role overwrite the
        // first.
        ControllerData data = new ControllerData(OWNER);
        data.setControllerEnabled(true);
        data.addAuthorization(ADMIN, "Ann", ControllerRole.ADMIN);
        data.addAuthorization(USER, "Ugo", ControllerRole.ADMIN);
        data.addAuthorization(USER, "Ugo2", ControllerRole.USER); // replaces name and role
        data.addConnectedChest(new BlockPos(1, -2, 3));
        ValueOutput out = new ValueOutput();
        data.serialize(out);
        // Loaded into data built with OTHER, so isOwner(OWNER) below can only hold if the owner
        // comes from the saved data.
        ControllerData back = new ControllerData(OTHER);
        back.deserialize(out.toInput());

        // The owner has no authorization entry, yet it still counts as admin and user in the table
        // below.
        assertTrue(back.isControllerEnabled() && back.isOwner(OWNER) && !back.hasAuthorization(OWNER));
        assertEquals(2, back.getAuthorizations().size());
        assertEquals("Ugo2", back.getAuthorization(USER).getPlayerNameCache());
        assertEquals(java.util.Set.of(new BlockPos(1, -2, 3)), back.getConnectedChests());
        // {isAdmin, isUser} for owner, admin, user, stranger
        UUID[] who = {OWNER, ADMIN, USER, OTHER};
        boolean[][] want = {{true, true}, {true, true}, {false, true}, {false, false}};
        // Each row checks isAdmin and then isUser; the index in the message names the failing row.
        for (int i = 0; i < who.length; i++) assertArrayEquals(want[i], new boolean[]{back.isAdmin(who[i]), back.isUser(who[i])}, "#" + i);

        // No data resets to no owner, disabled, nothing connected.
        back.deserialize(new ValueOutput().toInput());
        // Empty input leaves no owner, and isOwner(null) is still expected to be false.
        assertNull(back.getOwner());
        assertFalse(back.isControllerEnabled() || back.isUser(OWNER) || !back.getConnectedChests().isEmpty());
        assertFalse(back.isOwner(null));
    }

    @Test
    void controllerDataSkipsBadSavedEntries() {
        ListTag auths = new ListTag();
        CompoundTag oddRole = entry(ADMIN);
        // A saved role of OWNER is not kept as stored; the asserts below expect it to load as
        // USER.
        oddRole.putString("role", "OWNER");
        auths.add(oddRole);
        auths.add(entry(USER)); // no name, no role
        auths.add(new CompoundTag()); // no uuid
        // A bare long in place of a compound entry must be skipped.
        auths.add(LongTag.valueOf(7));
        ListTag chests = new ListTag();
        // Connected chests are stored as packed BlockPos longs; the empty compound after this one
        // must be skipped.
        chests.add(LongTag.valueOf(new BlockPos(5, 6, 7).asLong()));
        chests.add(new CompoundTag());
        CompoundTag tag = new CompoundTag();
        tag.put("authorizations", auths);
        tag.put("connected_chests", chests);

        ControllerData data = new ControllerData(OWNER);
        data.addAuthorization(OTHER, "Old", ControllerRole.ADMIN);
        // fromTag replaces the earlier OTHER entry, and with no owner in the tag the owner becomes
        // null.
        data.fromTag(tag);
        assertNull(data.getOwner());
        assertEquals(2, data.getAuthorizations().size());
        assertEquals(ControllerRole.USER, data.getAuthorization(ADMIN).getRole());
        assertEquals(ControllerRole.USER, data.getAuthorization(USER).getRole());
        // A missing name loads as an empty string.
        assertEquals("", data.getAuthorization(USER).getPlayerNameCache());
        assertEquals(java.util.Set.of(new BlockPos(5, 6, 7)), data.getConnectedChests());
    }

    /**
     * Builds an authorization entry holding only the uuid, as the int array
     * UUIDUtil.uuidToIntArray gives.
     */
    private static CompoundTag entry(UUID id) {
        CompoundTag t = new CompoundTag();
        t.putIntArray("uuid", UUIDUtil.uuidToIntArray(id));
        return t;
    }
}
