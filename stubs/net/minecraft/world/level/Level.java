// Stand-in for the host class net.minecraft.world.level.Level (not Minecraft's code): blocks by position (air where unset),
// block entities, chunks with attachments, entities, game time; ServerLevel and ClientLevel share one World.
package net.minecraft.world.level;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));

    /** The world data both sides read (one process, as in single player). */
    protected static class World {
        final Map<Long, BlockState> blocks = new HashMap<>();
        final Map<Long, BlockEntity> blockEntities = new HashMap<>();
        final Map<Long, LevelChunk> chunks = new HashMap<>();
        final List<Entity> entities = new ArrayList<>();
        long gameTime;
        public World() {}
    }

    protected final World world;
    private final ResourceKey<Level> dimension;

    protected Level(World world, ResourceKey<Level> dimension) { this.world = world; this.dimension = dimension; }

    public abstract boolean isClientSide();
    public ResourceKey<Level> dimension() { return dimension; }
    public RegistryAccess registryAccess() { return RegistryAccess.host(); }
    public long getGameTime() { return world.gameTime; }
    protected void advanceTime() { world.gameTime++; }
    public boolean isLoaded(BlockPos pos) { return true; }
    public int getMinY() { return -64; }
    public int getMaxY() { return 319; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState s = world.blocks.get(pos.asLong());
        return s != null ? s : Blocks.AIR.defaultBlockState();
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        long key = pos.asLong();
        BlockState old = getBlockState(pos);
        if (state.isAir()) world.blocks.remove(key); else world.blocks.put(key, state);
        if (old.getBlock() != state.getBlock()) {
            world.blockEntities.remove(key);
            BlockEntity be = BlockEntity.create(BlockPos.of(key), state);
            if (be != null) { be.setLevel(this); world.blockEntities.put(key, be); }
        } else {
            BlockEntity be = world.blockEntities.get(key);
            if (be != null) be.setBlockState(state);
        }
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return world.blockEntities.get(pos.asLong());
    }

    public void removeBlockEntity(BlockPos pos) { world.blockEntities.remove(pos.asLong()); }

    public LevelChunk getChunkAt(BlockPos pos) {
        long key = ((long) (pos.getX() >> 4) << 32) | ((pos.getZ() >> 4) & 0xffffffffL);
        return world.chunks.computeIfAbsent(key, k -> new LevelChunk());
    }

    /** The one biome of the stand-in world. */
    public Holder<Biome> getBiome(BlockPos pos) {
        return registryAccess().<Biome>lookupOrThrow(Registries.BIOME).get(Biome.PLAINS).orElseThrow();
    }

    public boolean addFreshEntity(Entity entity) { world.entities.add(entity); return true; }

    public void removeEntity(Entity entity) { world.entities.remove(entity); }

    /** A dropped stack lands as an item entity in the middle of the block. */
    public void popItem(BlockPos pos, ItemStack stack) {
        if (!stack.isEmpty()) addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    /** The stacks of the item entities lying in the level. */
    public List<ItemStack> drops() {
        List<ItemStack> out = new ArrayList<>();
        for (Entity e : world.entities) if (e instanceof ItemEntity item) out.add(item.getItem());
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : world.entities) if (e != except && box.contains(e.getX(), e.getY(), e.getZ())) out.add(e);
        return out;
    }

    /** Updates go nowhere: the client level reads the same blocks. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    /** No vibration listeners live in the stand-in, so a game event reaches no one. */
    public void gameEvent(GameEvent event, BlockPos pos, GameEvent.Context context) {}
}
