// Stand-in for the host class net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent (not NeoForge's code):
// posted for each row when an enchanting table works out its levels.
package net.neoforged.neoforge.event.enchanting;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public class EnchantmentLevelSetEvent extends Event {
    private final Level level;
    private int enchantLevel;

    public EnchantmentLevelSetEvent(Level level, int enchantLevel) { this.level = level; this.enchantLevel = enchantLevel; }

    public Level getLevel() { return level; }
    public int getEnchantLevel() { return enchantLevel; }
    public void setEnchantLevel(int level) { enchantLevel = level; }
}
