// Stand-in for the host class net.minecraft.world.item.enchantment.Enchantment (not Minecraft's code): a data-driven
// enchantment read from its JSON definition (data/<ns>/enchantment/<id>.json).
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonObject;

public final class Enchantment {
    private final JsonObject definition;

    public Enchantment(JsonObject definition) { this.definition = definition; }

    public int getMaxLevel() { return definition.has("max_level") ? definition.get("max_level").getAsInt() : 1; }
}
