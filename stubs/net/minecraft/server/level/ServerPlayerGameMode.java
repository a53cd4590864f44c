// Stand-in for the host class net.minecraft.server.level.ServerPlayerGameMode (not Minecraft's code): what a player does
// to blocks: break one (after BlockEvent.BreakEvent) and right-click one (after PlayerInteractEvent.RightClickBlock).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameType; }
    public void changeGameModeForPlayer(GameType type) { gameType = type; }

    /** The player breaks the block: BreakEvent first; if not cancelled the block goes, and outside creative the tool wears and the block drops. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        // Game mode is checked only for creative, so spectator and adventure players can break
        // blocks here, which the game refuses.
        if (state.isAir()) return false;
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return false;
        BlockEntity be = level.getBlockEntity(pos);
        ItemStack tool = player.getMainHandItem();
        if (be instanceof Container c) for (int i = 0; i < c.getContainerSize(); i++) level.popItem(pos, c.removeItem(i, 99));
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        if (!player.isCreative()) {
            ItemStack used = tool.copy();
            if (tool.isDamageableItem()) tool.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
            if (!state.requiresCorrectToolForDrops() || used.isCorrectToolForDrops(state)) Block.dropResources(state, level, pos, be, player, used);
        }
        return true;
    }

    /**
     * The player right-clicks a block face: RightClickBlock first; then a container block opens its menu (unless sneaking
     * with an item in hand), or a held block item is placed against the face (BlockEvent.EntityPlaceEvent, undone if cancelled).
     */
    public InteractionResult useItemOn(BlockHitResult hit) {
        ServerLevel level = player.level();
        BlockPos pos = hit.getBlockPos();
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, pos);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return event.getCancellationResult();
        ItemStack stack = player.getMainHandItem();
        if (!player.isShiftKeyDown() || stack.isEmpty()) {
            MenuProvider menu = menuFor(level, pos);
            if (menu != null) { player.openMenu(menu); return InteractionResult.SUCCESS; }
        }
        if (!(stack.getItem() instanceof BlockItem item)) return InteractionResult.PASS;
        BlockPos at = pos.relative(hit.getDirection());
        if (!level.getBlockState(at).isAir()) return InteractionResult.FAIL;
        // Always the block's default state; the game's block items pick the state from the
        // placement context, such as facing or half.
        BlockState placed = item.getBlock().defaultBlockState();
        level.setBlock(at, placed, Block.UPDATE_ALL);
        BlockEvent.EntityPlaceEvent place = new BlockEvent.EntityPlaceEvent(level, at, placed, player);
        NeoForge.EVENT_BUS.post(place);
        if (place.isCanceled()) { level.setBlock(at, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL); return InteractionResult.FAIL; }
        if (!player.isCreative()) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    private static MenuProvider menuFor(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        if (id.equals("crafting_table")) return provider("container.crafting", (i, inv) -> new CraftingMenu(i, inv));
        // Any other container block entity gets a 3-row chest menu, where the game gives each
        // block its own menu type, such as a hopper's five-slot menu.
        if (!(level.getBlockEntity(pos) instanceof Container c)) return null;
        if (c instanceof ChestBlockEntity && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE
                && level.getBlockEntity(pos.relative(ChestBlock.getConnectedDirection(state))) instanceof ChestBlockEntity other) {
            Container both = state.getValue(ChestBlock.TYPE) == ChestType.RIGHT ? new CompoundContainer(c, other) : new CompoundContainer(other, c);
            return provider("container.chestDouble", (i, inv) -> new ChestMenu(MenuType.GENERIC_9x6, i, inv, both, 6));
        }
        // The title is always the translated container key, so a custom name on the block entity
        // is ignored, which the game would show.
        return provider("container." + id, (i, inv) -> new ChestMenu(MenuType.GENERIC_9x3, i, inv, c, 3));
    }

    private static MenuProvider provider(String title, java.util.function.BiFunction<Integer, Inventory, AbstractContainerMenu> make) {
        return new MenuProvider() {
            @Override public Component getDisplayName() { return Component.translatable(title); }
            @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) { return make.apply(id, inv); }
        };
    }
}
