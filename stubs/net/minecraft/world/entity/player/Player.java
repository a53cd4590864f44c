// Stand-in for the host class net.minecraft.world.entity.player.Player (not Minecraft's code): a named player with an
// inventory, open menu, experience, food and chat messages.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.jetbrains.annotations.Nullable;

public abstract class Player extends Entity {
    private final GameProfile profile;
    private final Inventory inventory;
    private final FoodData foodData = new FoodData();
    private final List<Component> messages = new ArrayList<>();
    private final List<SoundEvent> sounds = new ArrayList<>();
    public final InventoryMenu inventoryMenu;
    /** The open menu; the player's own inventory menu when no container is open. */
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public float experienceProgress;
    public int totalExperience;

    protected Player(Level level, UUID uuid, String name, @Nullable Inventory shared) {
        super(level, uuid);
        this.profile = new GameProfile(name);
        this.inventory = shared != null ? shared : new Inventory(this);
        this.containerMenu = this.inventoryMenu = new InventoryMenu(inventory);
    }

    public abstract boolean isCreative();

    public GameProfile getGameProfile() { return profile; }
    public Inventory getInventory() { return inventory; }
    public ItemStack getMainHandItem() { return inventory.getSelectedItem(); }
    public FoodData getFoodData() { return foodData; }

    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    public void sendSystemMessage(Component message, boolean overlay) { messages.add(message); }
    /** The messages this player was sent, oldest first. */
    public List<Component> getMessages() { return messages; }

    /** Dig speed with the held tool; listeners of PlayerEvent.BreakSpeed may change it (cancelled: -1). */
    public float getDigSpeed(BlockState state, BlockPos pos) {
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(this, state, getMainHandItem().getDestroySpeed(state), pos);
        NeoForge.EVENT_BUS.post(event);
        return event.isCanceled() ? -1 : event.getNewSpeed();
    }

    /** The host has no audio device: a sound is kept in playedSounds() instead of being heard. */
    public void playSound(SoundEvent sound, float volume, float pitch) { sounds.add(sound); }
    public List<SoundEvent> playedSounds() { return sounds; }

    /** Reach of 4.5 blocks (plus the given margin) from the eyes to the nearest point of the block. */
    public boolean canInteractWithBlock(BlockPos pos, double margin) {
        double ex = getX(), ey = getY() + 1.62, ez = getZ();
        double dx = Math.max(Math.max(pos.getX() - ex, ex - (pos.getX() + 1)), 0);
        double dy = Math.max(Math.max(pos.getY() - ey, ey - (pos.getY() + 1)), 0);
        double dz = Math.max(Math.max(pos.getZ() - ez, ez - (pos.getZ() + 1)), 0);
        double r = 4.5 + margin;
        return dx * dx + dy * dy + dz * dz < r * r;
    }

    /** Points from one level to the next: the differences of the level totals. */
    public int getXpNeededForNextLevel() {
        int l = experienceLevel;
        return l < 16 ? 2 * l + 7 : l < 31 ? 5 * l - 38 : 9 * l - 158;
    }

    /** Adds (or with a negative amount takes) experience points, moving through levels. */
    public void giveExperiencePoints(int amount) {
        totalExperience = Math.max(0, totalExperience + amount);
        int points = Math.round(experienceProgress * getXpNeededForNextLevel()) + amount;
        while (points < 0 && experienceLevel > 0) { experienceLevel--; points += getXpNeededForNextLevel(); }
        points = Math.max(0, points);
        while (points >= getXpNeededForNextLevel()) { points -= getXpNeededForNextLevel(); experienceLevel++; }
        experienceProgress = (float) points / getXpNeededForNextLevel();
    }
}
