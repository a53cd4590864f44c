// Stand-in for the host class net.minecraft.world.level.block.Blocks (not Minecraft's code): the small set of vanilla
// blocks the mod and the host need (hardness, tool rule, drops) and the vanilla block tags the mod reads.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block.Properties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class Blocks {
    public static final Block AIR = reg("air", p(0).replaceable().noLootTable());
    /**
     * Stone and grass blocks always drop their other item here, whatever the tool; in the game,
     * Silk Touch makes them drop the block itself.
     */
    public static final Block STONE = reg("stone", ore(1.5F).drops(s -> drop(Items.COBBLESTONE, 1)));
    public static final Block COBBLESTONE = reg("cobblestone", ore(2F));
    public static final Block DEEPSLATE = reg("deepslate", ore(3F).drops(s -> drop(Items.COBBLED_DEEPSLATE, 1)));
    public static final Block COBBLED_DEEPSLATE = reg("cobbled_deepslate", ore(3.5F));
    public static final Block NETHERRACK = reg("netherrack", ore(0.4F));
    public static final Block GRANITE = reg("granite", ore(1.5F));
    public static final Block DIORITE = reg("diorite", ore(1.5F));
    public static final Block ANDESITE = reg("andesite", ore(1.5F));
    public static final Block DIRT = reg("dirt", p(0.5F));
    public static final Block GRASS_BLOCK = reg("grass_block", p(0.6F).drops(s -> drop(Items.DIRT, 1)));
    public static final Block SAND = reg("sand", p(0.5F));
    public static final Block GRAVEL = reg("gravel", p(0.6F));
    public static final Block BEDROCK = reg("bedrock", p(-1F).noLootTable());
    public static final Block COAL_ORE = reg("coal_ore", ore(3F).drops(s -> drop(Items.COAL, 1)));
    public static final Block DEEPSLATE_COAL_ORE = reg("deepslate_coal_ore", ore(4.5F).drops(s -> drop(Items.COAL, 1)));
    public static final Block IRON_ORE = reg("iron_ore", ore(3F).drops(s -> drop(Items.RAW_IRON, 1)));
    public static final Block DEEPSLATE_IRON_ORE = reg("deepslate_iron_ore", ore(4.5F).drops(s -> drop(Items.RAW_IRON, 1)));
    /**
     * These counts are fixed (3 raw copper, 4 redstone, 6 lapis). The game's loot tables roll a
     * range for each and apply Fortune.
     */
    public static final Block COPPER_ORE = reg("copper_ore", ore(3F).drops(s -> drop(Items.RAW_COPPER, 3)));
    public static final Block DEEPSLATE_COPPER_ORE = reg("deepslate_copper_ore", ore(4.5F).drops(s -> drop(Items.RAW_COPPER, 3)));
    public static final Block GOLD_ORE = reg("gold_ore", ore(3F).drops(s -> drop(Items.RAW_GOLD, 1)));
    public static final Block DEEPSLATE_GOLD_ORE = reg("deepslate_gold_ore", ore(4.5F).drops(s -> drop(Items.RAW_GOLD, 1)));
    public static final Block REDSTONE_ORE = reg("redstone_ore", ore(3F).drops(s -> drop(Items.REDSTONE, 4)));
    public static final Block DEEPSLATE_REDSTONE_ORE = reg("deepslate_redstone_ore", ore(4.5F).drops(s -> drop(Items.REDSTONE, 4)));
    public static final Block DIAMOND_ORE = reg("diamond_ore", ore(3F).drops(s -> drop(Items.DIAMOND, 1)));
    public static final Block DEEPSLATE_DIAMOND_ORE = reg("deepslate_diamond_ore", ore(4.5F).drops(s -> drop(Items.DIAMOND, 1)));
    public static final Block EMERALD_ORE = reg("emerald_ore", ore(3F).drops(s -> drop(Items.EMERALD, 1)));
    public static final Block DEEPSLATE_EMERALD_ORE = reg("deepslate_emerald_ore", ore(4.5F).drops(s -> drop(Items.EMERALD, 1)));
    public static final Block LAPIS_ORE = reg("lapis_ore", ore(3F).drops(s -> drop(Items.LAPIS_LAZULI, 6)));
    public static final Block DEEPSLATE_LAPIS_ORE = reg("deepslate_lapis_ore", ore(4.5F).drops(s -> drop(Items.LAPIS_LAZULI, 6)));
    public static final Block NETHER_QUARTZ_ORE = reg("nether_quartz_ore", ore(3F).drops(s -> drop(Items.QUARTZ, 1)));
    public static final Block OAK_LOG = reg("oak_log", p(2F));
    public static final Block SPRUCE_LOG = reg("spruce_log", p(2F));
    public static final Block BIRCH_LOG = reg("birch_log", p(2F));
    public static final Block JUNGLE_LOG = reg("jungle_log", p(2F));
    public static final Block ACACIA_LOG = reg("acacia_log", p(2F));
    public static final Block DARK_OAK_LOG = reg("dark_oak_log", p(2F));
    public static final Block OAK_PLANKS = reg("oak_planks", p(2F));
    /**
     * Leaves drop nothing in this stub, while the game's loot table can drop saplings and sticks.
     */
    public static final Block OAK_LEAVES = reg("oak_leaves", p(0.2F).noLootTable());
    /**
     * A grown crop gives fixed counts here; the game's tables roll extra seeds or produce at
     * random.
     */
    public static final Block WHEAT = reg("wheat", new CropBlock(p(0).drops(s -> crop(s, Items.WHEAT, 1, Items.WHEAT_SEEDS))));
    public static final Block CARROTS = reg("carrots", new CropBlock(p(0).drops(s -> crop(s, Items.CARROT, 3, null))));
    public static final Block POTATOES = reg("potatoes", new CropBlock(p(0).drops(s -> crop(s, Items.POTATO, 3, null))));
    public static final Block BEETROOTS = reg("beetroots", new CropBlock(p(0).drops(s -> crop(s, Items.BEETROOT, 1, Items.BEETROOT_SEEDS)), IntegerProperty.create("age", 0, 3)) {});
    public static final Block NETHER_WART = reg("nether_wart", new NetherWartBlock(p(0).drops(s -> drop(Items.NETHER_WART, s.getValue(NetherWartBlock.AGE) >= 3 ? 3 : 1))));
    public static final Block SUGAR_CANE = reg("sugar_cane", p(0));
    public static final Block CACTUS = reg("cactus", p(0.4F));
    public static final Block BAMBOO = reg("bamboo", p(1F));
    public static final Block KELP = reg("kelp", p(0));
    public static final Block KELP_PLANT = reg("kelp_plant", p(0).drops(s -> drop(Items.KELP, 1)));
    public static final Block TWISTING_VINES = reg("twisting_vines", p(0));
    public static final Block TWISTING_VINES_PLANT = reg("twisting_vines_plant", p(0).drops(s -> drop(Items.TWISTING_VINES, 1)));
    public static final Block WEEPING_VINES = reg("weeping_vines", p(0));
    public static final Block WEEPING_VINES_PLANT = reg("weeping_vines_plant", p(0).drops(s -> drop(Items.WEEPING_VINES, 1)));
    public static final Block COMMAND_BLOCK = reg("command_block", p(-1F).noLootTable());
    public static final Block BARRIER = reg("barrier", p(-1F).noLootTable());
    public static final Block SPAWNER = reg("spawner", ore(5F).noLootTable());
    public static final Block CHEST = reg("chest", new ChestBlock(p(2.5F).blockEntity()));
    public static final Block TRAPPED_CHEST = reg("trapped_chest", new ChestBlock(p(2.5F).blockEntity()));
    public static final Block ENDER_CHEST = reg("ender_chest", ore(22.5F));
    public static final Block BARREL = reg("barrel", p(2.5F).blockEntity());
    public static final Block SHULKER_BOX = reg("shulker_box", p(2F).blockEntity());
    public static final Block CRAFTING_TABLE = reg("crafting_table", p(2.5F));
    public static final Block DISPENSER = reg("dispenser", ore(3.5F));
    public static final Block DROPPER = reg("dropper", ore(3.5F));
    public static final Block HOPPER = reg("hopper", ore(3F));
    public static final Block FURNACE = reg("furnace", ore(3.5F));
    public static final Block BLAST_FURNACE = reg("blast_furnace", ore(3.5F));
    public static final Block SMOKER = reg("smoker", ore(3.5F));

    static {
        Registry<Block> r = BuiltInRegistries.BLOCK;
        String ores = "coal iron copper gold redstone diamond emerald lapis";
        for (String o : ores.split(" ")) r.defineTag(o + "_ores", o + "_ore", "deepslate_" + o + "_ore");
        r.defineTag("overworld_natural_logs", "oak_log", "spruce_log", "birch_log", "jungle_log", "acacia_log", "dark_oak_log");
        r.defineTag("logs", "#overworld_natural_logs");
        r.defineTag("crops", "wheat", "carrots", "potatoes", "beetroots");
        r.defineTag("base_stone_overworld", "stone", "granite", "diorite", "andesite", "deepslate");
        // Each tag holds only the blocks listed here, a small subset of the game's tag.
        r.defineTag("mineable/pickaxe", "#base_stone_overworld", "cobblestone", "deepslate", "cobbled_deepslate", "netherrack", "nether_quartz_ore",
                "spawner", "ender_chest", "dispenser", "dropper", "hopper", "furnace", "blast_furnace", "smoker", "shulker_box");
        for (String o : ores.split(" ")) r.defineTag("mineable/pickaxe", "#" + o + "_ores");
        r.defineTag("mineable/axe", "#logs", "oak_planks", "chest", "trapped_chest", "barrel", "crafting_table", "bamboo");
        r.defineTag("mineable/shovel", "dirt", "grass_block", "sand", "gravel");
        r.defineTag("mineable/hoe", "oak_leaves");
        r.defineTag("needs_stone_tool", "#iron_ores", "#copper_ores", "#lapis_ores");
        r.defineTag("needs_iron_tool", "#gold_ores", "#redstone_ores", "#diamond_ores", "#emerald_ores");
    }

    private Blocks() {}

    /** Loads the block set (class initialisation registers every block). */
    public static void bootstrap() {}

    private static Properties p(float hardness) { return Properties.of().strength(hardness); }
    private static Properties ore(float hardness) { return p(hardness).requiresCorrectToolForDrops(); }
    private static Block reg(String id, Properties p) { return reg(id, new Block(p)); }
    private static Block reg(String id, Block b) { return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(id), b); }
    private static List<ItemStack> drop(Item item, int n) { return List.of(new ItemStack(item, n)); }

    private static List<ItemStack> crop(net.minecraft.world.level.block.state.BlockState s, Item produce, int n, Item seeds) {
        CropBlock crop = (CropBlock) s.getBlock();
        Item seed = seeds != null ? seeds : crop.asItem();
        if (!crop.isMaxAge(s)) return drop(seed, 1);
        return seeds == null ? drop(produce, n) : List.of(new ItemStack(produce, n), new ItemStack(seeds, 1));
    }
}
