/*
 * Stores, for each player, the most recent set of vein-mined blocks that can be put back, and
 * restores them on request. recordSnapshot turns mined positions into VeinUndoEntry values and
 * replaces any earlier snapshot for that player. attemptUndo checks the snapshot's age and
 * dimension, places each stored state where the spot is free and the player holds the required
 * item, and then discards the snapshot. Both do nothing while undo is disabled in the server
 * config, and the ready hint is sent once per player until onPlayerLogout clears that flag.
 */
package com.zalribex.zalribex.feature.veinminer.undo;

import com.zalribex.zalribex.config.ZalriBexConfig;
import com.zalribex.zalribex.feature.veinminer.tags.VeinMinerTags;
import com.zalribex.zalribex.feature.veinminer.util.VeinMinerDebug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

public final class VeinUndoManager
{
    private static final Map<UUID, VeinUndoSnapshot> SNAPSHOTS = new ConcurrentHashMap<>();
    /**
     * Players who have already received the undo-ready message; cleared only on logout.
     */
    private static final Set<UUID> UNDO_READY_HINT_SENT = ConcurrentHashMap.newKeySet();

    private VeinUndoManager()
    {
    }

    public static void onPlayerLogout(final UUID playerId)
    {
        if (playerId == null)
        {
            return;
        }
        UNDO_READY_HINT_SENT.remove(playerId);
    }

    public static void recordSnapshot(final ServerLevel level, final ServerPlayer player, final List<BlockPos> minedBlocks)
    {
        if (!ZalriBexConfig.SERVER.veinMinerUndoEnabled.get())
        {
            return;
        }

        if (minedBlocks.isEmpty())
        {
            return;
        }

        final int maxBlocks = ZalriBexConfig.SERVER.veinMinerUndoMaxBlocks.get();
        final List<VeinUndoEntry> entries = new ArrayList<>();

        // Reads each block's current state, so this must run before the blocks are broken; once a
        // position is air, its item is AIR and the entry is skipped.
        for (final BlockPos pos : minedBlocks)
        {
            // The cap counts stored entries, not visited positions: with a cap of 2 and a
            // forbidden first block, the second and third positions are kept.
            if (entries.size() >= maxBlocks)
            {
                break;
            }

            final BlockState state = level.getBlockState(pos);
            if (state.is(VeinMinerTags.Blocks.VEIN_MINER_UNDO_FORBIDDEN))
            {
                continue;
            }

            // Blocks that have or could have a block entity are left out, because only the block
            // state is saved, not the entity's contents.
            if (state.getBlock().defaultBlockState().hasBlockEntity() || level.getBlockEntity(pos) != null)
            {
                continue;
            }

            final Item requiredItem = VeinUndoMappings.requiredItem(state, level.registryAccess());
            // AIR means the block has no item form, so nothing could be consumed to restore it.
            if (requiredItem == Items.AIR)
            {
                continue;
            }

            entries.add(new VeinUndoEntry(pos.immutable(), state, requiredItem));
        }

        if (entries.isEmpty())
        {
            return;
        }

        final VeinUndoSnapshot snapshot = new VeinUndoSnapshot(level.dimension(), level.getGameTime(), Collections.unmodifiableList(entries));
        final UUID playerId = player.getUUID();
        // Replaces any earlier snapshot, so only the latest vein mine can be undone.
        SNAPSHOTS.put(playerId, snapshot);

        // add returns true only the first time for a player, so the hint is sent once until
        // logout.
        if (UNDO_READY_HINT_SENT.add(playerId))
        {
            final int undoSeconds = ZalriBexConfig.SERVER.veinMinerUndoMaxSeconds.get();
            player.sendSystemMessage(Component.translatable("message.zalribex.veinminer.undo_ready", undoSeconds));
        }

        VeinMinerDebug.log(VeinUndoManager.class, "recordSnapshot", "Stored Vein Miner undo snapshot of {} blocks for player: {}", entries.size(), player.getGameProfile().name());
    }

    public static void attemptUndo(final ServerPlayer player)
    {
        if (!ZalriBexConfig.SERVER.veinMinerUndoEnabled.get())
        {
            return;
        }

        final VeinUndoSnapshot snapshot = SNAPSHOTS.get(player.getUUID());
        if (snapshot == null)
        {
            return;
        }

        final long currentTime = player.level().getGameTime();
        // Seconds are converted at 20 ticks per second. With 30 seconds the limit is 600 ticks, so
        // a snapshot taken at tick 1000 is still valid at 1600 and expired at 1601.
        final long maxTicks = ZalriBexConfig.SERVER.veinMinerUndoMaxSeconds.get() * 20L;

        if (currentTime - snapshot.timestamp() > maxTicks)
        {
            // An expired snapshot is dropped, so later attempts find nothing and return silently.
            SNAPSHOTS.remove(player.getUUID());
            player.sendSystemMessage(Component.translatable("message.zalribex.veinminer.undo_expired"));
            return;
        }

        if (!player.level().dimension().equals(snapshot.dimension()))
        {
            // The snapshot is kept in this case, so the player can retry after returning to its
            // dimension.
            player.sendSystemMessage(Component.translatable("message.zalribex.veinminer.undo_wrong_dimension"));
            return;
        }

        final ServerLevel targetLevel = player.level();
        int restored = 0;

        for (final VeinUndoEntry entry : snapshot.entries())
        {
            final BlockState currentState = targetLevel.getBlockState(entry.pos());
            // Only air or replaceable blocks are overwritten; occupied spots are skipped.
            if (!currentState.isAir() && !currentState.canBeReplaced())
            {
                continue;
            }

            // Each restored block costs one matching item, taken from the first slot that holds
            // it; without one, the entry is skipped.
            final int slot = findInventorySlot(player, entry.requiredItem());
            if (slot < 0)
            {
                continue;
            }

            final ItemStack stack = player.getInventory().getItem(slot);
            stack.shrink(1);
            targetLevel.setBlock(entry.pos(), entry.state(), Block.UPDATE_ALL);
            targetLevel.gameEvent(GameEvent.BLOCK_PLACE, entry.pos(), GameEvent.Context.of(player, entry.state()));
            restored++;
        }

        // Removed even after a partial restore, so each snapshot allows a single attempt.
        SNAPSHOTS.remove(player.getUUID());
        if (restored > 0)
        {
            player.sendSystemMessage(Component.translatable("message.zalribex.veinminer.undo_success", restored));
        }
        else
        {
            player.sendSystemMessage(Component.translatable("message.zalribex.veinminer.undo_failed"));
        }

        VeinMinerDebug.log(VeinUndoManager.class, "attemptUndo", "Processed Vein Miner undo for player: {} restored {} blocks", player.getGameProfile().name(), restored);
    }

    /**
     * Scans slots in index order and returns the first non-empty stack of the item, or -1 when no
     * slot holds it.
     */
    private static int findInventorySlot(final ServerPlayer player, final Item item)
    {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++)
        {
            final ItemStack candidate = player.getInventory().getItem(i);
            if (!candidate.isEmpty() && candidate.is(item))
            {
                return i;
            }
        }
        return -1;
    }
}
