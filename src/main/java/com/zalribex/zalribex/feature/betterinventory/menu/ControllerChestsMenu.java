/*
 * Gathers the items held in every container a controller block reaches, merges identical items
 * into entries with total counts and source slots, and shows them as a scrollable 72-slot grid
 * above the player's inventory. On the server, rebuildAggregatedItems scans the containers and
 * fills aggregatedItems. rebuildVisibleItems then filters those by searchQuery into visibleItems.
 * updateVisiblePage copies a row-aligned window into displayContainer and visibleSlotTotalAmounts,
 * and syncTotalAmountsToClient sends the totals, item count and offset to each player who has this
 * menu open. Clicks on the grid pull items from the recorded source slots to the cursor or the
 * inventory, and shift-clicks on player slots deposit into the containers. The client instance has
 * a null level, so the server-only steps return early there and it reads what updateTotalAmounts
 * and setVisibleItemsSize store.
 */
package com.zalribex.zalribex.feature.betterinventory.menu;

import com.zalribex.zalribex.feature.betterinventory.BetterInventoryMenus;
import com.zalribex.zalribex.feature.betterinventory.logic.InventoryTransferHelper;
import com.zalribex.zalribex.feature.betterinventory.network.ControllerChestsTotalAmountsPacket;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerAttachment;
import com.zalribex.zalribex.feature.betterinventory.tags.ControllerData;
import com.zalribex.zalribex.feature.betterinventory.tags.TagManager;
import com.zalribex.zalribex.feature.betterinventory.util.LogicalChest;
import com.zalribex.zalribex.feature.betterinventory.util.LogicalChestBuilder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 控制器绑定箱子界面
 *
 * 功能：
 * - 显示控制器绑定的所有箱子中的物品（聚合显示）
 * - 支持左键提取物品到手持和Shift+左键快速移动
 * - 支持搜索过滤
 * - 支持滚轮翻页
 */
public class ControllerChestsMenu extends AbstractContainerMenu {
    // 容量：12列 × 6行 = 72个槽位
    public static final int MAX_VISIBLE_CHEST_SLOTS = 72;
    /**
     * Equals the grid width, so every offset that is a multiple of it starts on a row. It is also
     * used to round the maximum offset up to a whole row.
     */
    private static final int SCROLL_STEP = 12; // 每次滚动12个物品（整行）

    /**
     * The client constructor sets this to BlockPos.ZERO, so it is only meaningful on the server
     * instance.
     */
    private final BlockPos controllerPos;
    /**
     * Null on the client instance. Throughout the class, "level != null && level.getServer() !=
     * null" is the test for running on the server.
     */
    private final ServerLevel level;

    // 物品来源槽位：箱子位置、槽位索引和该槽位的数量
    public record ChestSlotRef(
        BlockPos chestPos,
        int slotIndex,
        int amountInSlot  // 该槽位的数量
    ) {}

    /**
     * displayStack is a copy of the first stack found for the item, totalAmount is the sum of
     * amountInSlot over all sources, and sources keep scan order, which the extract methods
     * follow.
     */
    public record AggregatedItemEntry(
        ItemStack displayStack,  // 用于显示的ItemStack
        int totalAmount,         // 总数量
        List<ChestSlotRef> sources  // 来源槽位列表
    ) {
        // 复制来源列表
        public AggregatedItemEntry {
            // The entry keeps its own copy of the list, so later changes to the list that was
            // passed in do not show through the entry.
            sources = new ArrayList<>(sources);
        }
    }
    
    // 用于聚合的键（基于物品类型和组件）
    private static class ItemKey {
        /**
         * A copy with count 1, so the key does not depend on stack size and is not affected when
         * the chest stack it came from changes later.
         */
        private final ItemStack template;
        
        public ItemKey(ItemStack stack) {
            // The copy is needed because setCount on the next line would otherwise change the
            // stack still sitting in the chest.
            this.template = stack.copy();
            this.template.setCount(1);
        }
        
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof ItemKey other)) return false;
            // Two keys are equal when the item and all data components match and only the count
            // differs; for example, two swords with different enchantments form separate entries.
            return ItemStack.isSameItemSameComponents(template, other.template);
        }
        
        @Override
        public int hashCode() {
            // Hashes on the item alone, so every variant of one item shares a bucket and equals()
            // separates them; equal keys always share an item, so the hash stays consistent with
            // equals.
            return template.getItem().hashCode();
        }
    }

    // 聚合后的物品列表（完整的）
    private final List<AggregatedItemEntry> aggregatedItems = new ArrayList<>();
    // 可显示的物品列表（经过搜索过滤后）
    private final List<AggregatedItemEntry> visibleItems = new ArrayList<>();

    // 当前搜索文本
    private String searchQuery = "";

    // 当前显示窗口的起始物品索引（从0开始）
    private int scrollOffsetItems = 0;

    // 显示容器（只包含72个槽位，用于显示当前页的物品）
    private final SimpleContainer displayContainer = new SimpleContainer(MAX_VISIBLE_CHEST_SLOTS);

    // 所有箱子的容器引用（用于实际操作）
    private final List<Container> chestContainers = new ArrayList<>();
    // 容器到位置的映射（用于同步数量）
    private final Map<Container, BlockPos> containerPositions = new HashMap<>();

    // 服务端：每个显示槽位对应的总数（client端从packet获取）
    private final Map<Integer, Integer> visibleSlotTotalAmounts = new HashMap<>();
    /**
     * On the server this is refreshed in rebuildVisibleItems and sent in each packet; on the
     * client it is set from the packet and drives scroll limits through getVisibleItemsSize.
     */
    private int visibleItemsSize = 0; // 客户端使用，从服务端同步

    /**
     * 客户端构造函数（由 BetterInventoryMenus 注册调用）
     * 数据从服务端通过网络包同步
     */
    public ControllerChestsMenu(int containerId, Inventory playerInventory) {
        // Client-side instance: only slots are created here, and contents arrive through slot
        // syncing and the totals packet.
        super(BetterInventoryMenus.CONTROLLER_CHESTS_MENU.get(), containerId);
        this.controllerPos = BlockPos.ZERO; // 客户端不需要真实位置
        this.level = null;
        
        // 初始化72个显示槽位（12列 × 6行）
        for (int i = 0; i < MAX_VISIBLE_CHEST_SLOTS; i++) {
            // Display slots take menu indices 0 to 71, which clicked and quickMoveStack use to
            // tell grid slots from player slots.
            addSlot(new DisplaySlot(displayContainer, i, i));
        }
        
        // Added after the grid, so player inventory slots start at menu index 72.
        addPlayerInventorySlots(playerInventory);
    }

    /**
     * 显示槽位（完全不能放置物品，只能拾取）
     * 左键：取一组
     * 右键：取半组
     */
    private static class DisplaySlot extends Slot {
        /**
         * Row-major layout with 18-pixel cells: logicalIndex 13 gives column 1 and row 1, so x =
         * 27 and y = 36.
         */
        public DisplaySlot(SimpleContainer container, int index, int logicalIndex) {
            // Container内的实际索引 = index（0-71）
            // UI位置：每行12列，从y=18开始
            super(container, index, 9 + (logicalIndex % 12) * 18, 18 + (logicalIndex / 12) * 18);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Because placement is refused, the grid never accepts a dropped stack; storing goes
            // through shift-click deposits instead.
            return false; // 完全不能放物品
        }
    }

    /**
     * 服务端构造函数
     */
    public ControllerChestsMenu(int containerId, Inventory playerInventory, BlockPos controllerPos, ServerLevel level) {
        super(BetterInventoryMenus.CONTROLLER_CHESTS_MENU.get(), containerId);
        this.controllerPos = controllerPos;
        this.level = level;

        // Slots are only created for a ServerPlayer. When the permission check or the data lookup
        // fails, the constructor returns before any slot is added.
        if (playerInventory.player instanceof ServerPlayer player) {
            // 检查权限
            if (!ControllerAttachment.canUseControllerChests(
                level, controllerPos, player.getUUID())) {
                return;
            }

            // 获取控制器数据
            ControllerData controllerData =
                ControllerAttachment.getControllerData(level, controllerPos);
            if (controllerData == null) {
                // Reached when the controller has no data; the menu is left with no slots and
                // empty lists.
                return;
            }

            // 构建聚合的物品列表
            rebuildAggregatedItems(controllerData);

            // 初始化72个显示槽位
            for (int i = 0; i < MAX_VISIBLE_CHEST_SLOTS; i++) {
                // Grid slots are added after the item lists are built, and the first page is drawn
                // only after the slots exist.
                addSlot(new DisplaySlot(displayContainer, i, i));
            }

            // 初始化显示当前页（会更新totalAmount数据）
            updateVisiblePage(0);
            
            // 同步totalAmount数据到客户端（通过网络包）
            syncTotalAmountsToClient();
            
            // 玩家物品栏
            addPlayerInventorySlots(playerInventory);
        }
    }

    /**
     * 构建逻辑箱子列表
     */
    private List<LogicalChest> buildLogicalChests(ControllerData controllerData) {
        // Groups the controller's bound positions into logical chests; a double chest becomes one
        // container with two positions.
        return LogicalChestBuilder.buildLogicalChests(level, controllerPos, controllerData);
    }

    /**
     * 构建聚合的物品列表（完全遍历所有箱子的每个槽位）
     * 同类物品聚合（忽略数量，基于物品类型和组件）
     */
    private void rebuildAggregatedItems(ControllerData controllerData) {
        // All three collections are cleared first, so a rebuild replaces earlier results rather
        // than adding to them.
        aggregatedItems.clear();
        chestContainers.clear();
        containerPositions.clear();

        // 先扫描所有箱子
        ControllerAttachment.scanForChests(level, controllerPos);

        // 验证网络
        ControllerAttachment.validateChestNetwork(level, controllerPos);

        // 重新获取控制器数据（扫描后可能已更新）
        controllerData = ControllerAttachment.getControllerData(level, controllerPos);
        // The parameter is overwritten with a fresh read taken after the scan and validation; if
        // that read is null, the cleared lists stay empty.
        if (controllerData == null) {
            return;
        }

        List<LogicalChest> logicalChests = buildLogicalChests(controllerData);

        // 使用 Map 进行物品聚合（key=物品类型，value=聚合条目）
        Map<ItemKey, AggregatedItemBuilder> itemMap = new HashMap<>();

        // 完全遍历所有箱子的每个槽位
        for (LogicalChest logicalChest : logicalChests) {
            Container container = logicalChest.container();
            // Each logical chest's container is recorded once, with its canonical position, before
            // its slots are read.
            chestContainers.add(container);
            containerPositions.put(container, logicalChest.canonicalPos());

            // 遍历所有槽位
            int chestSize = container.getContainerSize();
            // A logical chest with two positions is treated as two 27-slot halves; a single chest
            // uses its whole size as one half.
            int slotsPerHalf = (logicalChest.positions().size() == 2) ? 27 : chestSize;

            for (int chestSlotIndex = 0; chestSlotIndex < chestSize; chestSlotIndex++) {
                ItemStack stack = container.getItem(chestSlotIndex);
                // Empty slots are skipped, so they never become sources and never create entries.
                if (stack.isEmpty()) continue;

                // 确定槽位所属的箱子位置
                BlockPos slotChestPos;
                int actualSlotIndex;
                // Maps a combined-container index back to the real block and slot: in a double
                // chest, index 40 maps to positions.get(1), slot 13.
                if (logicalChest.positions().size() == 2) {
                    if (chestSlotIndex < slotsPerHalf) {
                        slotChestPos = logicalChest.positions().get(0);
                        actualSlotIndex = chestSlotIndex;
                    } else {
                        slotChestPos = logicalChest.positions().get(1);
                        actualSlotIndex = chestSlotIndex - slotsPerHalf;
                    }
                } else {
                    slotChestPos = logicalChest.positions().get(0);
                    actualSlotIndex = chestSlotIndex;
                }

                // 聚合物品
                ItemKey key = new ItemKey(stack);
                // The first stack seen for a key becomes the display stack. Its count is whatever
                // that slot held, and updateVisiblePage replaces it when drawing.
                AggregatedItemBuilder builder = itemMap.computeIfAbsent(key, k -> new AggregatedItemBuilder(stack.copy()));
                // The recorded count is the slot's count at scan time; the extract methods re-read
                // the slot before taking from it.
                builder.addSource(new ChestSlotRef(slotChestPos, actualSlotIndex, stack.getCount()));
            }
        }

        // 构建聚合条目列表
        for (AggregatedItemBuilder builder : itemMap.values()) {
            // HashMap iteration order is arbitrary, which is why the sort below sets the final
            // order.
            aggregatedItems.add(builder.build());
        }

        // 排序：按数量降序，然后按名称
        aggregatedItems.sort(Comparator.comparingInt(AggregatedItemEntry::totalAmount).reversed()
            .thenComparing(entry -> entry.displayStack().getDisplayName().getString(), String.CASE_INSENSITIVE_ORDER));

        // 重建可显示的物品列表（应用搜索过滤）
        rebuildVisibleItems();
    }
    
    /**
     * 聚合构建器（用于构建AggregatedItemEntry）
     */
    private static class AggregatedItemBuilder {
        private final ItemStack displayStack;
        private int totalAmount = 0;
        private final List<ChestSlotRef> sources = new ArrayList<>();
        
        public AggregatedItemBuilder(ItemStack displayStack) {
            this.displayStack = displayStack;
        }
        
        public void addSource(ChestSlotRef ref) {
            sources.add(ref);
            // Sums slot counts as int; each source contributes its own count.
            totalAmount += ref.amountInSlot;
        }
        
        public AggregatedItemEntry build() {
            // The builder's list is handed to the entry constructor, which copies it.
            return new AggregatedItemEntry(displayStack, totalAmount, sources);
        }
    }

    /**
     * 重建可显示的物品列表（应用搜索过滤）
     */
    private void rebuildVisibleItems() {
        // 只在服务端调用时才重建
        if (level == null || level.getServer() == null) {
            // On the client, visibleItems is left as it is, so it stays empty there.
            return; // 客户端不应该调用此方法
        }
        
        visibleItems.clear();
        
        // A null query behaves like an empty one, which shows every aggregated item.
        String query = searchQuery == null ? "" : searchQuery.trim();
        
        if (query.isEmpty()) {
            // 没有搜索，显示所有物品
            visibleItems.addAll(aggregatedItems);
        } else {
            // 应用搜索过滤
            for (AggregatedItemEntry entry : aggregatedItems) {
                // Filtering walks aggregatedItems in order, so matches keep the sorted order they
                // already had.
                if (matchesSearchFilter(entry.displayStack(), query)) {
                    visibleItems.add(entry);
                }
            }
            
            // 重新排序（保持原有排序）
            visibleItems.sort(Comparator.comparingInt(AggregatedItemEntry::totalAmount).reversed()
                .thenComparing(entry -> entry.displayStack().getDisplayName().getString(), String.CASE_INSENSITIVE_ORDER));
        }
        
        // Stored so the count can be sent to clients by syncTotalAmountsToClient.
        visibleItemsSize = visibleItems.size();
        
        // A rebuild keeps the scroll position (clamped to the new list), then redraws and syncs
        // that page.
        updateVisiblePage(scrollOffsetItems);
    }
    
    /**
     * 检查ItemStack是否匹配搜索过滤条件
     */
    private boolean matchesSearchFilter(ItemStack stack, String filter) {
        // An empty filter matches everything; in practice rebuildVisibleItems already handles the
        // empty case before calling this.
        if (filter.isEmpty()) {
            return true;
        }
        
        // 判断搜索类型
        if (filter.startsWith("@")) {
            // 命名空间搜索
            String namespace = filter.substring(1).trim();
            // An "@" filter compares the registry namespace for exact equality, ignoring case, so
            // "@minecraft" matches every vanilla item but "@mine" matches nothing.
            Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
            if (itemId != null) {
                return itemId.getNamespace().equalsIgnoreCase(namespace);
            }
            return false;
        } else if (filter.startsWith("#")) {
            // 标签搜索
            String tagName = filter.substring(1).trim();
            // A "#" filter names an item tag, for example "#minecraft:logs".
            return matchesTag(stack, tagName);
        } else if (filter.startsWith("$")) {
            // 属性搜索
            String propertyFilter = filter.substring(1).trim();
            // A "$" filter is a property comparison, with a name-search fallback for text that
            // does not parse.
            return matchesProperty(stack, propertyFilter);
        } else {
            // 名称搜索（默认）
            String displayName = stack.getDisplayName().getString().toLowerCase();
            String filterLower = filter.toLowerCase();
            return displayName.contains(filterLower);
        }
    }
    
    /**
     * 检查物品是否属于指定的标签
     * 使用原版ItemTags系统
     */
    private boolean matchesTag(ItemStack stack, String tagName) {
        // 获取物品ID
        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // The registry key is looked up first so that the item's Holder.Reference can be fetched
        // for the tag test.
        if (itemId == null) {
            return false;
        }
        
        // 从注册表获取Holder
        Holder.Reference<Item> holder = BuiltInRegistries.ITEM.get(itemId).orElse(null);
        // With no holder there is nothing to test tag membership on, so the item does not match.
        if (holder == null) {
            return false;
        }
        
        // 尝试解析标签ID
        // 支持多种格式：
        // 1. 完整格式：namespace:path（如 minecraft:logs）
        // 2. 简写格式：如果包含冒号，直接解析；否则尝试 minecraft:tagName
        Identifier tagId = Identifier.tryParse(tagName);
        // The "minecraft:" prefix is tried only when the bare text fails to parse.
        if (tagId == null) {
            // 如果解析失败，尝试添加 minecraft: 命名空间
            tagId = Identifier.tryParse("minecraft:" + tagName);
        }
        
        if (tagId != null) {
            // Builds a TagKey in the item registry; holder.is checks membership against the tags
            // currently loaded.
            TagKey<Item> tagKey = ItemTags.create(tagId);
            return holder.is(tagKey);
        }
        
        return false;
    }
    
    /**
     * 检查物品属性是否匹配
     * 支持：damage/durability, armor
     * 格式：property >= value, property = value 等
     */
    private boolean matchesProperty(ItemStack stack, String propertyFilter) {
        // 简单的属性匹配实现
        // 格式示例：damage >= 5, durability = 10
        Pattern pattern = Pattern.compile("([a-zA-Z_]+)\\s*([=<>]+)\\s*(\\d+)");
        Matcher matcher = pattern.matcher(propertyFilter);
        
        // Text that is not a comparison becomes a substring search over the registry id and
        // display name, so "$diamond" matches an item whose id is minecraft:diamond_sword.
        if (!matcher.matches()) {
            // 如果格式不匹配，回退到名称搜索
            String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().toLowerCase();
            String displayName = stack.getDisplayName().getString().toLowerCase();
            String searchLower = propertyFilter.toLowerCase();
            return itemId.contains(searchLower) || displayName.contains(searchLower);
        }
        
        String property = matcher.group(1).toLowerCase();
        String operator = matcher.group(2);
        // The digit group is parsed as int, so a digit run beyond the int range makes parseInt
        // throw NumberFormatException.
        int value = Integer.parseInt(matcher.group(3));
        
        // 获取物品属性值
        int itemValue = getItemPropertyValue(stack, property);
        
        // 比较
        return switch (operator) {
            case "=" -> itemValue == value;
            case ">" -> itemValue > value;
            case "<" -> itemValue < value;
            case ">=" -> itemValue >= value;
            case "<=" -> itemValue <= value;
            default -> false;
        };
    }
    
    /**
     * 获取物品的属性值
     */
    private int getItemPropertyValue(ItemStack stack, String property) {
        return switch (property) {
            // Remaining durability is max damage minus current damage: a tool with 1561 max and
            // 100 damage gives 1461. Items without durability give 0 - 0 = 0.
            case "damage", "durability" -> stack.getMaxDamage() - stack.getDamageValue(); // 剩余耐久
            case "armor" -> 0; // 护甲值暂不支持，始终为0
            default -> 0;
        };
    }

    /**
     * 更新可见页面的物品显示
     * @param scrollOffset 滚动偏移（物品数量，按行滚动 = 12个物品）
     */
    public void updateVisiblePage(int scrollOffset) {
        // The offset is clamped to 0..(size - 72) rounded up to a whole row, then floored to a
        // multiple of 12 so the grid always starts on a row. With 100 visible items maxOffset is
        // 36, so the last row (items 96-99) can be shown. With 72 or fewer items it is always 0.
        int maxOffset = Math.max(0, (getVisibleItemsSize() - MAX_VISIBLE_CHEST_SLOTS + SCROLL_STEP - 1) / SCROLL_STEP * SCROLL_STEP);
        // This clamps the offset into 0..maxOffset, and the next line floors it to a multiple of
        // 12; for example, an offset of 30 becomes 24.
        scrollOffsetItems = Math.max(0, Math.min(scrollOffset, maxOffset));
        scrollOffsetItems = (scrollOffsetItems / SCROLL_STEP) * SCROLL_STEP;

        // 只在服务端更新显示容器
        boolean isServerSide = this.level != null && this.level.getServer() != null;
        if (isServerSide) {
            // 清空显示容器
            for (int i = 0; i < MAX_VISIBLE_CHEST_SLOTS; i++) {
                // Every display slot is cleared first, so slots past the end of the list end up
                // empty.
                displayContainer.setItem(i, ItemStack.EMPTY);
            }
            
            // 清空totalAmount数据（使用可见物品列表的大小，而不是聚合列表）
            visibleSlotTotalAmounts.clear();
            
            // 填充显示容器（最多72个槽位）
            for (int i = 0; i < MAX_VISIBLE_CHEST_SLOTS; i++) {
                // Grid slot i shows visible item scrollOffsetItems + i; with offset 24, slot 0
                // shows item 24.
                int visibleIndex = scrollOffsetItems + i;
                if (visibleIndex >= 0 && visibleIndex < visibleItems.size()) {
                    AggregatedItemEntry entry = visibleItems.get(visibleIndex);
                    // 显示时使用最大堆叠数或总数量（取较小值）
                    ItemStack displayStack = entry.displayStack().copy();
                    // The shown count is capped at one stack: 200 cobblestone displays as 64,
                    // while the real 200 goes into visibleSlotTotalAmounts.
                    int displayCount = Math.min(entry.totalAmount(), displayStack.getMaxStackSize());
                    displayStack.setCount(displayCount);
                    displayContainer.setItem(i, displayStack);
                    
                    // 记录总数（使用可见物品列表的索引）
                    visibleSlotTotalAmounts.put(i, entry.totalAmount());
                } else {
                    // Slots past the end get 0, so after a server redraw all 72 keys are present.
                    visibleSlotTotalAmounts.put(i, 0);
                }
            }
            // Marks the display container changed after all 72 slots are written.
            displayContainer.setChanged();
            
            // 同步totalAmount到客户端
            syncTotalAmountsToClient();
        }
    }
    
    /**
     * 从网络包更新totalAmount数据（客户端用）
     */
    public void updateTotalAmounts(Map<Integer, Integer> totalAmounts) {
        // The whole map is replaced, so totals for slots missing from the packet are dropped and
        // getTotalAmount falls back for them.
        this.visibleSlotTotalAmounts.clear();
        this.visibleSlotTotalAmounts.putAll(totalAmounts);
    }
    
    /**
     * 同步totalAmount数据到客户端（服务端调用）
     */
    public void syncTotalAmountsToClient() {
        // The client instance has no server, so nothing is sent from there.
        if (this.level == null || this.level.getServer() == null) {
            return; // 客户端不需要此方法
        }
        
        // 遍历所有玩家，如果它们正在打开这个菜单，发送更新包
        for (ServerPlayer player : this.level.getServer().getPlayerList().getPlayers()) {
            // Only players whose open menu is this exact instance get the packet; the map is
            // copied so that later clears on the server do not change what was handed over.
            if (player.containerMenu == this) {
                ControllerChestsTotalAmountsPacket packet = 
                    new ControllerChestsTotalAmountsPacket(
                        new HashMap<>(visibleSlotTotalAmounts),
                        visibleItemsSize,
                        scrollOffsetItems
                    );
                // Each packet carries the per-slot totals, the filtered item count and the current
                // offset, which is everything the client needs to draw counts and limit scrolling.
                PacketDistributor.sendToPlayer(player, packet);
            }
        }
    }
    
    /**
     * 格式化大数字显示
     * < 1000: 直接显示
     * < 10,000: 显示为 x.xk
     * < 1,000,000: 显示为 xk 或 x.xk
     * >= 1,000,000: 显示为 xM 或 x.xM
     */
    public static String formatLargeNumber(int number) {
        // Examples: 999 gives "999", 1500 gives "1.5k", 12000 gives "12k", 12345 gives "12.3k",
        // 2000000 gives "2M" and 2500000 gives "2.5M". Negative numbers fall into the first
        // branch, and String.format uses the default locale's decimal separator.
        if (number < 1000) {
            return String.valueOf(number);
        } else if (number < 10000) {
            return String.format("%.1fk", number / 1000.0);
        } else if (number < 1000000) {
            // Used only when the number is an exact multiple of 1000; otherwise the one-decimal
            // form is used.
            int thousands = number / 1000;
            if (number % 1000 == 0) {
                return thousands + "k";
            } else {
                return String.format("%.1fk", number / 1000.0);
            }
        } else {
            // Divisible numbers print as a whole count of millions; any other number prints with
            // one decimal.
            int millions = number / 1000000;
            int remainder = number % 1000000;
            if (remainder == 0) {
                return millions + "M";
            } else {
                return String.format("%.1fM", number / 1000000.0);
            }
        }
    }

    /**
     * 添加玩家物品栏槽位
     */
    private void addPlayerInventorySlots(Inventory playerInventory) {
        // 玩家物品栏（3行9列）
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory rows use player inventory indices 9 to 35 and the hotbar uses 0
                // to 8. The grid is offset 45 pixels to the right of the 9-wide player rows
                // because it is 12 columns wide.
                int index = col + row * 9 + 9;
                int x = 45 + col * 18;
                int y = 134 + row * 18;
                addSlot(new Slot(playerInventory, index, x, y));
            }
        }

        // 快捷栏（1行9列）
        for (int col = 0; col < 9; col++) {
            int x = 45 + col * 18;
            int y = 192;
            addSlot(new Slot(playerInventory, col, x, y));
        }
    }

    /**
     * 获取指定槽位的聚合物品条目（根据滚动位置）
     */
    public AggregatedItemEntry getAggregatedItem(int visibleSlotIndex) {
        // Reads visibleItems, which is filled only on the server, so on the client this returns
        // null.
        if (visibleSlotIndex < 0 || visibleSlotIndex >= MAX_VISIBLE_CHEST_SLOTS) return null;

        // Converts a grid slot into an index of the filtered list by adding the scroll offset.
        int visibleIndex = scrollOffsetItems + visibleSlotIndex;
        if (visibleIndex >= 0 && visibleIndex < visibleItems.size()) {
            return visibleItems.get(visibleIndex);
        }

        return null;
    }
    
    /**
     * 获取指定槽位的totalAmount（客户端用）
     */
    public int getTotalAmount(int visibleSlotIndex) {
        // Indices outside the grid report 0 rather than throwing.
        if (visibleSlotIndex < 0 || visibleSlotIndex >= MAX_VISIBLE_CHEST_SLOTS) return 0;
        
        // 优先从网络包数据获取（客户端）
        if (visibleSlotTotalAmounts.containsKey(visibleSlotIndex)) {
            Integer total = visibleSlotTotalAmounts.get(visibleSlotIndex);
            if (total != null) {
                return total;
            }
        }
        
        // 回退：从聚合物品获取（服务端）
        AggregatedItemEntry entry = getAggregatedItemForSlot(visibleSlotIndex);
        return entry != null ? entry.totalAmount() : 0;
    }
    
    /**
     * 获取指定槽位的聚合物品条目（兼容客户端和服务端）
     */
    public AggregatedItemEntry getAggregatedItemForSlot(int visibleSlotIndex) {
        if (visibleSlotIndex < 0 || visibleSlotIndex >= MAX_VISIBLE_CHEST_SLOTS) return null;
        
        // 服务端（level不为null且server不为null）
        if (this.level != null && this.level.getServer() != null) {
            return getAggregatedItem(visibleSlotIndex);
        }
        
        // 客户端：从displayContainer和网络包数据重建
        ItemStack displayStack = displayContainer.getItem(visibleSlotIndex);
        if (displayStack.isEmpty()) {
            return null;
        }
        
        int totalAmount = visibleSlotTotalAmounts.getOrDefault(visibleSlotIndex, 0);
        // 客户端无法获取完整的sources信息，返回一个简化的条目
        return new AggregatedItemEntry(displayStack, totalAmount, new ArrayList<>());
    }

    /**
     * 获取当前滚动偏移（物品数量）
     */
    public int getScrollOffsetItems() {
        return scrollOffsetItems;
    }

    /**
     * 获取可显示的物品数量（经过搜索过滤后）
     */
    public int getVisibleItemsSize() {
        // 服务端返回实际大小，客户端返回同步的大小
        if (this.level != null && this.level.getServer() != null) {
            // Counts only on the server reflect the actual filtered list; the client returns the
            // last synced value.
            return visibleItems.size();
        }
        return visibleItemsSize;
    }
    
    /**
     * 设置可显示的物品数量（客户端用，从网络包同步）
     */
    public void setVisibleItemsSize(int size) {
        this.visibleItemsSize = size;
    }
    
    /**
     * 更新搜索查询并重建可显示的物品列表
     */
    public void updateSearchQuery(String query) {
        // The query is trimmed on entry, so rebuildVisibleItems sees it already stripped.
        this.searchQuery = query == null ? "" : query.trim();
        // A new search starts from the first row.
        this.scrollOffsetItems = 0;
        rebuildVisibleItems();
    }
    
    /**
     * 获取控制器位置
     */
    public BlockPos getControllerPos() {
        return controllerPos;
    }
    
    /**
     * 刷新聚合物品列表（当箱子变化时调用）
     */
    public void refreshFromController() {
        // The pattern test is false when level is null, so a call on the client does nothing.
        if (level instanceof ServerLevel serverLevel) {
            ControllerData controllerData = ControllerAttachment.getControllerData(serverLevel, controllerPos);
            if (controllerData != null) {
                rebuildAggregatedItems(controllerData);
                // rebuildAggregatedItems keeps scrollOffsetItems, so this call redraws the same
                // rows. The same holds for the other rebuild-then-update calls in this class.
                updateVisiblePage(scrollOffsetItems);
            }
        }
    }

    /**
     * 当Shift释放时，刷新当前页面（由客户端通过网络包触发）
     */
    public void onShiftReleasedServer() {
        // 只在服务端执行
        if (!(level instanceof ServerLevel serverLevel)) {
            // Client instances return here, because level is null there.
            return;
        }
        
        // 刷新聚合物品列表和当前页
        ControllerData controllerData = ControllerAttachment.getControllerData(serverLevel, controllerPos);
        if (controllerData == null) {
            return;
        }
        // The rebuild rescans the containers, so the page reflects changes made during shift
        // extractions.
        rebuildAggregatedItems(controllerData);
        updateVisiblePage(scrollOffsetItems);
        // syncTotalAmountsToClient 会在 updateVisiblePage 中被调用
    }

    /**
     * 提取物品到光标
     * @param visibleSlotIndex 可见槽位索引（0-71）
     * @param amount 要提取的数量
     * @param player 玩家
     * @param shiftDown 是否Shift（true=只更新显示数量，false=完全刷新）
     * @return 实际提取的数量
     */
    private int extractItemsToCursor(int visibleSlotIndex, int amount, ServerPlayer player, boolean shiftDown) {
        // The grid slot is resolved through the current scroll offset, so the offset must match
        // what the player saw when clicking.
        AggregatedItemEntry entry = getAggregatedItem(visibleSlotIndex);
        if (entry == null || amount <= 0) return 0;

        // 限制提取数量不超过总数
        amount = Math.min(amount, entry.totalAmount());

        int remaining = amount;
        ItemStack carried = ItemStack.EMPTY;
        
        // 尝试获取carried stack
        try {
            // Reads the cursor stack by reflection; any exception makes the cursor count as empty.
            Method getCarriedMethod = AbstractContainerMenu.class.getDeclaredMethod("getCarried");
            getCarriedMethod.setAccessible(true);
            carried = (ItemStack) getCarriedMethod.invoke(this);
        } catch (Exception e) {
            carried = ItemStack.EMPTY;
        }
        
        // 检查是否可以合并到光标
        if (!carried.isEmpty() && !ItemStack.isSameItemSameComponents(carried, entry.displayStack())) {
            // A cursor holding a different item blocks extraction entirely, and 0 is returned.
            return 0; // 光标被占用且不同物品
        }

        // 准备目标ItemStack
        ItemStack resultStack = carried.isEmpty() ? entry.displayStack().copy() : carried.copy();
        // The count starts from the cursor's count; with an empty cursor that is 0, so the result
        // holds only what is pulled below.
        resultStack.setCount(carried.getCount());

        // 按顺序从各个槽位提取
        for (ChestSlotRef ref : entry.sources()) {
            if (remaining <= 0) break;

            // Unloaded chests are skipped, and their items stay in the entry's total until the
            // next rebuild.
            if (level.isLoaded(ref.chestPos())) {
                BlockEntity be = level.getBlockEntity(ref.chestPos());
                if (be instanceof Container container) {
                    ItemStack stack = container.getItem(ref.slotIndex());
                    // Re-checks the slot, because the reference was recorded at rebuild time and
                    // the slot may have changed or emptied since.
                    if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, entry.displayStack())) {
                        int maxStackSize = entry.displayStack().getMaxStackSize();
                        int currentCount = resultStack.getCount();
                        // Room left on the cursor: holding 40 of a 64-stack leaves 24, so at most
                        // 24 more are taken.
                        int space = maxStackSize - currentCount;

                        // A full cursor stops the loop, since later sources could not add
                        // anything.
                        if (space <= 0) break;

                        // Takes the smallest of what is still wanted, the cursor's room and the
                        // slot's count.
                        int extractFromSlot = Math.min(Math.min(remaining, space), stack.getCount());
                        // split removes the items from the chest's stack in place and returns
                        // them.
                        ItemStack extracted = stack.split(extractFromSlot);
                        if (!extracted.isEmpty()) {
                            resultStack.grow(extracted.getCount());
                            container.setChanged();
                            remaining -= extractFromSlot;
                        }
                    }
                }
            }
        }

        // 设置光标（通过反射调用setCarried方法）
        try {
            // Sets the cursor by reflection. If that fails, the gathered stack is moved into the
            // player slots, from index 72 to the end.
            Method setCarriedMethod = AbstractContainerMenu.class.getDeclaredMethod("setCarried", ItemStack.class);
            setCarriedMethod.setAccessible(true);
            setCarriedMethod.invoke(this, resultStack);
        } catch (Exception e) {
            // 如果反射失败，直接使用moveItemStackTo（会自动处理）
            moveItemStackTo(resultStack, MAX_VISIBLE_CHEST_SLOTS, slots.size(), false);
        }

        // For example, if 20 are asked for and only 12 are found in loaded chests, 12 is reported.
        int extractedTotal = amount - remaining;
        if (extractedTotal > 0) {
            if (shiftDown) {
                // Shift提取：只更新客户端totalAmount，不刷新整个界面
                // 更新服务端记录
                int previousTotal = visibleSlotTotalAmounts.getOrDefault(visibleSlotIndex, entry.totalAmount());
                // The slot's shown total is lowered without a rescan and floored at 0, starting
                // from the entry total when no value is recorded.
                int newTotal = Math.max(0, previousTotal - extractedTotal);
                visibleSlotTotalAmounts.put(visibleSlotIndex, newTotal);
                
                // 发送totalAmount更新包到客户端
                syncTotalAmountsToClient();
            } else {
                // 普通点击：刷新整个物品列表
                ControllerData controllerData = ControllerAttachment.getControllerData(level, controllerPos);
                if (controllerData != null) {
                    // A full rescan keeps entries and sources in step with the chests after a
                    // normal click.
                    rebuildAggregatedItems(controllerData);
                    updateVisiblePage(scrollOffsetItems);
                }
            }
        }

        // The value returned counts what left the chests, not what the cursor held before.
        return extractedTotal;
    }

    /**
     * 快速移动物品到玩家背包
     * @param visibleSlotIndex 可见槽位索引（0-71）
     * @param amount 要提取的数量
     * @param player 玩家
     * @param shiftDown 是否Shift（true=只更新显示数量，false=完全刷新）
     * @return 实际提取的数量
     */
    private int extractItemsToInventory(int visibleSlotIndex, int amount, ServerPlayer player, boolean shiftDown) {
        AggregatedItemEntry entry = getAggregatedItem(visibleSlotIndex);
        // Same preconditions as extractItemsToCursor: a non-empty grid slot and a positive amount.
        if (entry == null || amount <= 0) return 0;

        // 限制提取数量不超过总数
        amount = Math.min(amount, entry.totalAmount());

        int remaining = amount;

        // 按顺序从各个槽位提取并尝试放入背包
        for (ChestSlotRef ref : entry.sources()) {
            if (remaining <= 0) break;

            if (level.isLoaded(ref.chestPos())) {
                BlockEntity be = level.getBlockEntity(ref.chestPos());
                if (be instanceof Container container) {
                    ItemStack stack = container.getItem(ref.slotIndex());
                    if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, entry.displayStack())) {
                        // There is no cursor limit here; how much actually fits is decided by
                        // moveItemStackTo below.
                        int extractFromSlot = Math.min(remaining, stack.getCount());
                        ItemStack extracted = stack.split(extractFromSlot);

                        if (!extracted.isEmpty()) {
                            // 尝试放入背包
                            ItemStack working = extracted.copy();
                            // Inserts into the player slots, merging with matching stacks before
                            // using empty slots.
                            moveItemStackTo(working, MAX_VISIBLE_CHEST_SLOTS, slots.size(), false);

                            // Whatever did not fit goes back onto the chest stack it was split
                            // from. For example, with 64 wanted and a slot of 30 of which 10 did
                            // not fit, remaining goes 64 + 10 - 30 = 44, so 20 were moved.
                            if (!working.isEmpty()) {
                                // 未完全放入，放回箱子
                                stack.grow(working.getCount());
                                // What went back counts as not extracted.
                                remaining += working.getCount();
                            }
                        }

                        // The container is marked changed even when everything was put back.
                        container.setChanged();
                        remaining -= extractFromSlot;
                    }
                }
            }
        }

        // The loop continues to later sources while items are still wanted, even after some failed
        // to fit.
        int extractedTotal = amount - remaining;
        if (extractedTotal > 0) {
            if (shiftDown) {
                // Shift提取：只更新客户端totalAmount，不刷新整个界面
                // 更新服务端记录
                int previousTotal = visibleSlotTotalAmounts.getOrDefault(visibleSlotIndex, entry.totalAmount());
                int newTotal = Math.max(0, previousTotal - extractedTotal);
                // Lowers the shown total for this grid slot without rescanning, the same as in
                // extractItemsToCursor.
                visibleSlotTotalAmounts.put(visibleSlotIndex, newTotal);
                
                // 发送totalAmount更新包到客户端
                syncTotalAmountsToClient();
            } else {
                // 普通点击：刷新整个物品列表
                ControllerData controllerData = ControllerAttachment.getControllerData(level, controllerPos);
                if (controllerData != null) {
                    rebuildAggregatedItems(controllerData);
                    updateVisiblePage(scrollOffsetItems);
                }
            }
        }

        return extractedTotal;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // On the client, quick-move does nothing and returns an empty stack.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return ItemStack.EMPTY;
        }

        ItemStack itemstack = ItemStack.EMPTY;
        // List.get throws for an index outside the slot list.
        Slot slot = slots.get(index);

        if (slot != null && slot.hasItem()) {
            // Grid indices 0 to 71 pull from storage, and higher indices push from the player's
            // inventory.
            if (index < MAX_VISIBLE_CHEST_SLOTS) {
                // 从箱子/显示槽位移动到背包
                AggregatedItemEntry entry = getAggregatedItem(index);
                if (entry == null) {
                    return ItemStack.EMPTY;
                }

                int maxStackSize = entry.displayStack().getMaxStackSize();
                // Moves at most one full stack per call and only adjusts the shown total, without
                // a rescan.
                extractItemsToInventory(index, maxStackSize, serverPlayer, true);

                // 返回一个表示已移动的ItemStack
                itemstack = entry.displayStack().copy();
                // The returned stack always shows a full stack of the item, whatever amount
                // actually moved.
                itemstack.setCount(maxStackSize);
            } else {
                // 从背包移动到箱子（存储物品）
                depositItemToStorage(index, serverPlayer);
                // 返回原物品（用于安全检查）
                itemstack = slot.getItem().copy();
            }

            return itemstack;
        }

        return ItemStack.EMPTY;
    }

    /**
     * 将玩家背包中的物品存储到箱子中（按标签分类）
     * @param slotIndex 玩家背包中的槽位索引
     * @param player 玩家
     */
    private void depositItemToStorage(int slotIndex, ServerPlayer player) {
        // 获取要存储的物品
        Slot slot = slots.get(slotIndex);
        if (slot == null || !slot.hasItem()) {
            return;
        }
        
        ItemStack itemStack = slot.getItem();
        if (itemStack.isEmpty()) {
            return;
        }

        ControllerData controllerData = ControllerAttachment.getControllerData(level, controllerPos);
        if (controllerData == null) {
            return;
        }

        // 构建逻辑箱子列表（按标签分类）
        List<LogicalChest> logicalChests = buildLogicalChests(controllerData);

        // 获取物品的所有标签
        TagManager tagManager = TagManager.getInstance();
        List<String> itemTags = new ArrayList<>();
        // Collects the name of every tag from TagManager that the item belongs to.
        for (String tag : tagManager.getAllTags().keySet()) {
            if (tagManager.itemBelongsToTag(itemStack, tag)) {
                itemTags.add(tag);
            }
        }

        // 优先查找有相同标签的逻辑箱子
        for (LogicalChest logicalChest : logicalChests) {
            if (!logicalChest.hasTag() || logicalChest.tag() == null) {
                continue;
            }
            if (itemTags.contains(logicalChest.tag())) {
                // 找到匹配标签，尝试放入
                if (tryDepositToLogicalChest(logicalChest, itemStack, slot)) {
                    // A chest that takes even part of the stack ends the search, so any leftover
                    // stays in the player slot.
                    return; // 成功放入，退出
                }
            }
        }

        // 如果没有找到有标签的逻辑箱子，尝试放入无标签的逻辑箱子
        for (LogicalChest logicalChest : logicalChests) {
            if (logicalChest.hasTag()) {
                continue;
            }
            // 检查逻辑箱子是否包含相同物品
            if (logicalChest.containsItem(itemStack)) {
                // 找到匹配物品，尝试放入
                if (tryDepositToLogicalChest(logicalChest, itemStack, slot)) {
                    return; // 成功放入，退出
                }
            }
        }

        // 如果还是没有找到，尝试放入第一个无标签的空逻辑箱子
        for (LogicalChest logicalChest : logicalChests) {
            if (logicalChest.hasTag()) {
                continue;
            }
            if (logicalChest.isEmpty()) {
                // 找到空逻辑箱子，尝试放入
                if (tryDepositToLogicalChest(logicalChest, itemStack, slot)) {
                    return; // 成功放入，退出
                }
            }
        }

        // 如果所有逻辑箱子都满了，不做任何操作
    }

    /**
     * 尝试将物品放入单个逻辑箱子
     */
    private boolean tryDepositToLogicalChest(LogicalChest logicalChest, ItemStack itemStack, Slot slot) {
        // The helper works on a copy and returns the leftover. Success means the count changed: 64
        // in and 20 left sets the slot to 20.
        ItemStack remaining = InventoryTransferHelper.moveStackIntoContainer(logicalChest.container(), itemStack.copy());
        
        if (remaining.getCount() != itemStack.getCount()) {
            // 成功放入，更新槽位
            slot.setByPlayer(remaining);
            
            // 刷新聚合物品列表
            ControllerData controllerData = ControllerAttachment.getControllerData(level, controllerPos);
            if (controllerData != null) {
                // A rescan after each successful deposit puts the new items into the grid.
                rebuildAggregatedItems(controllerData);
                updateVisiblePage(scrollOffsetItems);
            }
            
            return true;
        }
        
        return false;
    }

    @Override
    public void clicked(int slotIndex, int button, ContainerInput clickType, Player player) {
        // Client-side clicks get vanilla handling, which predicts the result until the server
        // syncs.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            super.clicked(slotIndex, button, clickType, player);
            return;
        }

        // 显示槽位（0-71）的点击处理
        if (slotIndex >= 0 && slotIndex < MAX_VISIBLE_CHEST_SLOTS) {
            AggregatedItemEntry entry = getAggregatedItem(slotIndex);
            if (entry == null) {
                // Clicks on empty grid cells do nothing.
                return;
            }

            // Button 2 returns before any click-type check, so no items are given out for it.
            if (button == 2) {
                // 中键点取保护，完全不给出物品
                return;
            }

            if (clickType == ContainerInput.QUICK_MOVE) {
                // Shift+左键：快速移动到背包
                int maxStackSize = entry.displayStack().getMaxStackSize();
                // Shift-click pulls up to one full stack straight into the inventory.
                extractItemsToInventory(slotIndex, maxStackSize, serverPlayer, true);
                return;
            }

            // Left click asks for a full stack and right click asks for half, rounded up: 64 gives
            // 32, 16 gives 8 and 1 gives 1.
            if (clickType == ContainerInput.PICKUP) {
                // 左键：提取到光标
                if (button == 0) {
                    // 左键：全取
                    extractItemsToCursor(slotIndex, entry.displayStack().getMaxStackSize(), serverPlayer, false);
                } else if (button == 1) {
                    // 右键：半取
                    int halfStack = (entry.displayStack().getMaxStackSize() + 1) / 2;
                    extractItemsToCursor(slotIndex, halfStack, serverPlayer, false);
                }
                return;
            }

            if (clickType == ContainerInput.PICKUP_ALL) {
                // 双击：不提取（防止误操作）
                return;
            }

            // Any other click type on a grid slot, such as swap, throw or drag, is ignored.
            return;
        }

        // 玩家背包槽位（72+）的点击处理
        if (slotIndex >= MAX_VISIBLE_CHEST_SLOTS) {
            Slot slot = slots.get(slotIndex);
            // Menu slots are never null, since only non-null slots are added; this guard falls
            // back to vanilla handling.
            if (slot == null) {
                // 槽位无效，使用默认处理
                super.clicked(slotIndex, button, clickType, player);
                return;
            }
            ItemStack slotStack = slot.getItem();

            // Shift-click on a non-empty player slot stores the stack instead of using vanilla
            // quick-move; a shift-click on an empty slot goes to vanilla handling.
            if (clickType == ContainerInput.QUICK_MOVE && !slotStack.isEmpty()) {
                // Shift+左键：存储到箱子（按标签分类）
                depositItemToStorage(slotIndex, serverPlayer);
                return;
            }

            // Double-click collecting is ignored for player slots as well, so no items gather onto
            // the cursor from any slot.
            if (clickType == ContainerInput.PICKUP_ALL) {
                return;
            }
        }

        // 其他情况使用默认处理
        super.clicked(slotIndex, button, clickType, player);
    }

    @Override
    public boolean stillValid(Player player) {
        // 检查控制器是否仍然存在
        if (!level.isLoaded(controllerPos)) return false;
        // The menu closes when the controller chunk is unloaded or the controller is disabled.
        if (!ControllerAttachment.isControllerEnabled(level, controllerPos)) return false;
        
        // 检查权限
        if (player instanceof ServerPlayer serverPlayer) {
            // Permission is re-checked on every call, so losing access closes the menu; players
            // that are not ServerPlayer pass once the controller checks succeed.
            return ControllerAttachment.canUseControllerChests(
                level, controllerPos, serverPlayer.getUUID());
        }
        return true;
    }

    /**
     * 获取所有绑定的箱子容器列表
     */
    public List<Container> getChestContainers() {
        // Returns a copy, so callers cannot add to or remove from the menu's own list.
        return new ArrayList<>(chestContainers);
    }
}
