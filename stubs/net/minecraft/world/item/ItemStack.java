// Stand-in for the host class net.minecraft.world.item.ItemStack (not Minecraft's code): an item, a count and the
// stack's components (starting from the item's defaults: stack size, damage, tool, enchantments).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, Map.of());
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) { this(item, count, item.components); }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new LinkedHashMap<>(components);
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, components); }
    public ItemStack copyWithCount(int n) { ItemStack s = copy(); if (!s.isEmpty()) s.setCount(n); return s; }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return BuiltInRegistries.ITEM.isInTag(tag, getItem()); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.is(b.getItem()) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }
    public <T> T getOrDefault(DataComponentType<T> type, T def) { T v = get(type); return v != null ? v : def; }
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) { return (T) (value == null ? components.remove(type) : components.put(type, value)); }

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    /**
     * Only the maximum-damage component counts here; Minecraft also treats an unbreakable stack as
     * not damageable.
     */
    public boolean isDamageableItem() { return get(DataComponents.MAX_DAMAGE) != null; }
    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }
    public int getDamageValue() { return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage())); }
    /**
     * Only negative values are clamped here; Minecraft also caps the damage at the stack's maximum
     * damage.
     */
    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, damage)); }

    /** Adds damage (not for creative players); the stack breaks (count - 1) when damage reaches the maximum. */
    public void hurtAndBreak(int amount, Player player, EquipmentSlot slot) {
        if (!isDamageableItem() || amount <= 0 || player != null && player.isCreative()) return;
        int damage = getDamageValue() + amount;
        // The Unbreaking enchantment plays no part here, and after a break the damage goes back to
        // 0, where Minecraft keeps the new value.
        if (damage >= getMaxDamage()) { shrink(1); setDamageValue(0); }
        else setDamageValue(damage);
    }

    public boolean isCorrectToolForDrops(BlockState state) { Tool tool = get(DataComponents.TOOL); return tool != null && tool.isCorrectForDrops(state); }

    public float getDestroySpeed(BlockState state) { Tool tool = get(DataComponents.TOOL); return tool == null ? 1F : tool.getMiningSpeed(state); }

    public int getEnchantmentLevel(Holder<Enchantment> enchantment) { return getOrDefault(DataComponents.ENCHANTMENTS, Map.of()).getOrDefault(enchantment, 0); }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        Map<Holder<Enchantment>, Integer> map = new LinkedHashMap<>(getOrDefault(DataComponents.ENCHANTMENTS, Map.of()));
        map.merge(enchantment, level, Math::max);
        set(DataComponents.ENCHANTMENTS, Map.copyOf(map));
    }

    /**
     * Any custom name component is ignored here, while Minecraft's getHoverName shows a custom
     * name before the item's own name.
     */
    public Component getHoverName() { return Component.translatable(getItem().getDescriptionId()); }
    public Component getDisplayName() { return Component.literal("[" + getHoverName().getString() + "]"); }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
