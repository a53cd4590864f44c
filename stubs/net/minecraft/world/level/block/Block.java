// Stand-in for the host class net.minecraft.world.level.block.Block (not Minecraft's code): a block type with its
// states, hardness, tool rule and drops (the drops rule plays the part of the game's loot tables).
package net.minecraft.world.level.block;

import java.util.*;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    public static final int UPDATE_ALL = 3;
    private final Properties properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final BlockState defaultState;

    public Block(Properties properties) { this(properties, new Property<?>[0]); }

    protected Block(Properties properties, Property<?>... stateProperties) {
        this.properties = properties;
        Map<Property<?>, Comparable<?>> defaults = new LinkedHashMap<>();
        for (Property<?> p : stateProperties) defaults.put(p, p.getPossibleValues().get(0));
        this.defaultState = stateOf(defaults);
    }

    public Properties properties() { return properties; }

    public BlockState stateOf(Map<Property<?>, Comparable<?>> values) { return states.computeIfAbsent(values, v -> new BlockState(this, v)); }

    public final BlockState defaultBlockState() { return defaultState; }

    public Item asItem() { return Item.byBlock(this); }

    public String getDescriptionId() { Identifier id = BuiltInRegistries.BLOCK.getKey(this); return "block." + id.getNamespace() + "." + id.getPath(); }

    /**
     * Ignores the level, position, block entity, player and tool. It returns the drops rule's list
     * or the block's own item, whereas the game's version rolls the block's loot table with those
     * values as parameters, so Silk Touch and Fortune have no effect here.
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Player entity, ItemStack tool) {
        Properties p = state.getBlock().properties;
        if (p.drops != null) return new ArrayList<>(p.drops.apply(state));
        Item item = state.getBlock().asItem();
        return item == Items.AIR ? new ArrayList<>() : new ArrayList<>(List.of(new ItemStack(item)));
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Player entity, ItemStack tool) {
        if (level instanceof ServerLevel server)
            for (ItemStack drop : getDrops(state, server, pos, blockEntity, entity, tool)) popResource(level, pos, drop);
    }

    /**
     * Spawns the stack without checking the block-drops game rule, which the game's version checks
     * before dropping anything.
     */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (!level.isClientSide() && !stack.isEmpty()) level.popItem(pos, stack);
    }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }

    public static class Properties {
        public float hardness;
        public boolean requiresTool, replaceable, blockEntity;
        Function<BlockState, List<ItemStack>> drops;

        public static Properties of() { return new Properties(); }

        public Properties strength(float hardness) { this.hardness = hardness; return this; }
        public Properties requiresCorrectToolForDrops() { requiresTool = true; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties noLootTable() { return drops(s -> List.of()); }
        /** Host rule: the drops of a state (default: the block's item). */
        public Properties drops(Function<BlockState, List<ItemStack>> drops) { this.drops = drops; return this; }
        /** Host rule: the world gives this block a block entity. */
        public Properties blockEntity() { blockEntity = true; return this; }
    }
}
