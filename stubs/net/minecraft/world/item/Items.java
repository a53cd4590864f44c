// Stand-in for the host class net.minecraft.world.item.Items (not Minecraft's code): the small set of vanilla items
// the mod and the host need (block items, drops, tools with durability and tier, books) and a few item tags.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = reg("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item STONE = block(Blocks.STONE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item COBBLED_DEEPSLATE = block(Blocks.COBBLED_DEEPSLATE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item SAND = block(Blocks.SAND);
    public static final Item GRAVEL = block(Blocks.GRAVEL);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item KELP = block(Blocks.KELP);
    public static final Item TWISTING_VINES = block(Blocks.TWISTING_VINES);
    public static final Item WEEPING_VINES = block(Blocks.WEEPING_VINES);
    public static final Item BARRIER = block(Blocks.BARRIER);
    public static final Item CRAFTING_TABLE = block(Blocks.CRAFTING_TABLE);
    public static final Item WHEAT_SEEDS = reg("wheat_seeds", new BlockItem(Blocks.WHEAT, new Item.Properties()));
    public static final Item CARROT = reg("carrot", new BlockItem(Blocks.CARROTS, new Item.Properties()));
    public static final Item POTATO = reg("potato", new BlockItem(Blocks.POTATOES, new Item.Properties()));
    public static final Item BEETROOT_SEEDS = reg("beetroot_seeds", new BlockItem(Blocks.BEETROOTS, new Item.Properties()));
    public static final Item NETHER_WART = reg("nether_wart", new BlockItem(Blocks.NETHER_WART, new Item.Properties()));
    public static final Item COAL = item("coal", new Item.Properties());
    public static final Item RAW_IRON = item("raw_iron", new Item.Properties());
    public static final Item RAW_COPPER = item("raw_copper", new Item.Properties());
    public static final Item RAW_GOLD = item("raw_gold", new Item.Properties());
    public static final Item REDSTONE = item("redstone", new Item.Properties());
    public static final Item DIAMOND = item("diamond", new Item.Properties());
    public static final Item EMERALD = item("emerald", new Item.Properties());
    public static final Item LAPIS_LAZULI = item("lapis_lazuli", new Item.Properties());
    public static final Item QUARTZ = item("quartz", new Item.Properties());
    public static final Item WHEAT = item("wheat", new Item.Properties());
    public static final Item BEETROOT = item("beetroot", new Item.Properties());
    public static final Item APPLE = item("apple", new Item.Properties());
    public static final Item ENCHANTED_BOOK = item("enchanted_book", new Item.Properties().stacksTo(1));
    public static final Item WOODEN_PICKAXE = tool("wooden_pickaxe", BlockTags.MINEABLE_WITH_PICKAXE, 0, 59, 2F);
    public static final Item WOODEN_AXE = tool("wooden_axe", BlockTags.MINEABLE_WITH_AXE, 0, 59, 2F);
    public static final Item WOODEN_SHOVEL = tool("wooden_shovel", BlockTags.MINEABLE_WITH_SHOVEL, 0, 59, 2F);
    public static final Item WOODEN_HOE = tool("wooden_hoe", BlockTags.MINEABLE_WITH_HOE, 0, 59, 2F);
    public static final Item STONE_PICKAXE = tool("stone_pickaxe", BlockTags.MINEABLE_WITH_PICKAXE, 1, 131, 4F);
    public static final Item STONE_AXE = tool("stone_axe", BlockTags.MINEABLE_WITH_AXE, 1, 131, 4F);
    public static final Item STONE_SHOVEL = tool("stone_shovel", BlockTags.MINEABLE_WITH_SHOVEL, 1, 131, 4F);
    public static final Item STONE_HOE = tool("stone_hoe", BlockTags.MINEABLE_WITH_HOE, 1, 131, 4F);
    public static final Item IRON_PICKAXE = tool("iron_pickaxe", BlockTags.MINEABLE_WITH_PICKAXE, 2, 250, 6F);
    public static final Item IRON_AXE = tool("iron_axe", BlockTags.MINEABLE_WITH_AXE, 2, 250, 6F);
    public static final Item IRON_SHOVEL = tool("iron_shovel", BlockTags.MINEABLE_WITH_SHOVEL, 2, 250, 6F);
    public static final Item IRON_HOE = tool("iron_hoe", BlockTags.MINEABLE_WITH_HOE, 2, 250, 6F);
    public static final Item GOLDEN_PICKAXE = tool("golden_pickaxe", BlockTags.MINEABLE_WITH_PICKAXE, 0, 32, 12F);
    public static final Item GOLDEN_AXE = tool("golden_axe", BlockTags.MINEABLE_WITH_AXE, 0, 32, 12F);
    public static final Item GOLDEN_SHOVEL = tool("golden_shovel", BlockTags.MINEABLE_WITH_SHOVEL, 0, 32, 12F);
    public static final Item GOLDEN_HOE = tool("golden_hoe", BlockTags.MINEABLE_WITH_HOE, 0, 32, 12F);
    public static final Item DIAMOND_PICKAXE = tool("diamond_pickaxe", BlockTags.MINEABLE_WITH_PICKAXE, 3, 1561, 8F);
    public static final Item DIAMOND_AXE = tool("diamond_axe", BlockTags.MINEABLE_WITH_AXE, 3, 1561, 8F);
    public static final Item DIAMOND_SHOVEL = tool("diamond_shovel", BlockTags.MINEABLE_WITH_SHOVEL, 3, 1561, 8F);
    public static final Item DIAMOND_HOE = tool("diamond_hoe", BlockTags.MINEABLE_WITH_HOE, 3, 1561, 8F);
    public static final Item NETHERITE_PICKAXE = tool("netherite_pickaxe", BlockTags.MINEABLE_WITH_PICKAXE, 4, 2031, 9F);
    public static final Item NETHERITE_AXE = tool("netherite_axe", BlockTags.MINEABLE_WITH_AXE, 4, 2031, 9F);
    public static final Item NETHERITE_SHOVEL = tool("netherite_shovel", BlockTags.MINEABLE_WITH_SHOVEL, 4, 2031, 9F);
    public static final Item NETHERITE_HOE = tool("netherite_hoe", BlockTags.MINEABLE_WITH_HOE, 4, 2031, 9F);

    static {
        reg("shulker_box", new BlockItem(Blocks.SHULKER_BOX, new Item.Properties().stacksTo(1)));
        // Every block still without an item gets one here unless its path ends in _plant, while
        // Minecraft picks one by one which blocks have no item.
        for (Block b : BuiltInRegistries.BLOCK) // every other block with an item of its own
            if (!Item.BY_BLOCK.containsKey(b) && !BuiltInRegistries.BLOCK.getKey(b).getPath().endsWith("_plant")) block(b);
        // These and the crop items above carry no food component here, unlike Minecraft's bread,
        // beef, cooked beef, apple, carrot, potato and beetroot.
        for (String n : "stick book bread beef cooked_beef".split(" ")) item(n, new Item.Properties());
        item("ender_pearl", new Item.Properties().stacksTo(16));
        Registry<Item> r = BuiltInRegistries.ITEM;
        for (String kind : new String[]{"pickaxe", "axe", "shovel", "hoe"})
            for (String t : new String[]{"wooden", "stone", "iron", "golden", "diamond", "netherite"}) r.defineTag(kind + "s", t + "_" + kind);
        r.defineTag("enchantable/mining", "#pickaxes", "#axes", "#shovels", "#hoes");
        // Minecraft's logs tag is wider, also holding wood blocks, stripped logs, the other log
        // kinds and the nether stems.
        r.defineTag("logs", "oak_log", "spruce_log", "birch_log", "jungle_log", "acacia_log", "dark_oak_log");
    }

    private Items() {}

    /** Loads the item set (class initialisation registers every item). */
    public static void bootstrap() {}

    private static Item reg(String id, Item item) { return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(id), item); }
    private static Item item(String id, Item.Properties p) { return reg(id, new Item(p)); }
    private static Item block(Block b) { return reg(BuiltInRegistries.BLOCK.getKey(b).getPath(), new BlockItem(b, new Item.Properties())); }

    /**
     * Tools get only durability and a tool component here, with no attack damage or attack speed
     * modifiers as in Minecraft.
     */
    private static Item tool(String id, TagKey<Block> mineable, int tier, int durability, float speed) {
        return item(id, new Item.Properties().durability(durability).component(DataComponents.TOOL, new Tool(mineable, tier, speed)));
    }
}
