package com.zalribex.zalribex.feature.betterinventory;

import com.zalribex.zalribex.feature.betterinventory.menu.ControllerChestsMenu;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class BetterInventoryMenus {

    private BetterInventoryMenus() {}

    /**
     * Entries resolve only after MENUS has been registered on the mod event bus and registration
     * has run.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "zalribex");

    /**
     * Registered as zalribex:controller_chests. The constructor reference is the factory the
     * client uses to build the menu, and the default flags keep it always enabled.
     */
    public static final Supplier<MenuType<ControllerChestsMenu>> CONTROLLER_CHESTS_MENU =
            MENUS.register(
                    "controller_chests",
                    () -> new MenuType<>(
                            ControllerChestsMenu::new,
                            FeatureFlags.DEFAULT_FLAGS
                    )
            );
}
