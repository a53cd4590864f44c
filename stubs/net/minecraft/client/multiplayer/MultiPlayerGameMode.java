// Stand-in for the host class net.minecraft.client.multiplayer.MultiPlayerGameMode (not Minecraft's code): the client's actions on the
// world and on open menus, carried out on the integrated server's player (one process).
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ServerPlayer serverPlayer;
    private BlockPos destroyPos;
    private float destroyProgress;

    public MultiPlayerGameMode(Minecraft minecraft, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
    }

    /** A slot click in the open menu: runs on the server's copy of the menu, then syncs it back. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ContainerInput input, Player player) {
        if (serverPlayer.containerMenu == null || serverPlayer.containerMenu.containerId != containerId) return;
        serverPlayer.containerMenu.clicked(slotId, button, input, serverPlayer);
        serverPlayer.containerMenu.broadcastChanges();
    }

    /** Attack pressed on a block: instant in creative, else breaking starts. */
    public void startDestroyBlock(BlockPos pos, Direction face) {
        destroyPos = pos.immutable();
        destroyProgress = 0;
        continueDestroyBlock(pos, face);
    }

    /** Attack held: progress grows each tick by dig speed (BreakSpeed event) / hardness / 30 (100 without the right tool); at 1 the server breaks it. */
    public void continueDestroyBlock(BlockPos pos, Direction face) {
        if (!pos.equals(destroyPos)) {
            startDestroyBlock(pos, face);
            return;
        }
        destroyProgress += serverPlayer.isCreative() ? 1.0F : progressPerTick(pos);
        if (destroyProgress >= 1.0F) {
            destroyPos = null;
            serverPlayer.gameMode.destroyBlock(pos);
        }
    }

    private float progressPerTick(BlockPos pos) {
        BlockState state = minecraft.level.getBlockState(pos);
        float hardness = state.getDestroySpeed(minecraft.level, pos);
        if (state.isAir() || hardness < 0) return 0;
        if (hardness == 0) return 1;
        float speed = minecraft.player.getDigSpeed(state, pos);
        if (speed < 0) return 0;
        boolean harvest = !state.requiresCorrectToolForDrops() || minecraft.player.getMainHandItem().isCorrectToolForDrops(state);
        return speed / hardness / (harvest ? 30 : 100);
    }

    public void useItemOn(BlockHitResult hit) {
        serverPlayer.gameMode.useItemOn(hit);
    }
}
