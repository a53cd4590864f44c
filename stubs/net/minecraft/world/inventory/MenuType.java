// Stand-in for the host class net.minecraft.world.inventory.MenuType (not Minecraft's code): makes the client copy of a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>(ChestMenu::threeRows, FeatureFlags.DEFAULT_FLAGS);
    public static final MenuType<ChestMenu> GENERIC_9x6 = new MenuType<>(ChestMenu::sixRows, FeatureFlags.DEFAULT_FLAGS);
    public static final MenuType<CraftingMenu> CRAFTING = new MenuType<>(CraftingMenu::new, FeatureFlags.DEFAULT_FLAGS);

    private final MenuSupplier<T> constructor;

    /**
     * The feature flags are ignored here; Minecraft's MenuType keeps them as the menu's required
     * features.
     */
    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) { this.constructor = constructor; }

    public T create(int containerId, Inventory inventory) { return constructor.create(containerId, inventory); }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
