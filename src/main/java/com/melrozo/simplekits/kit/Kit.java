package com.melrozo.simplekits.kit;

import net.minecraft.world.item.ItemStack;

/**
 * A named set of item stacks and the seconds a player waits between two claims of it.
 */
public class Kit {
    private final String name;
    private final ItemStack[] items;
    private int cooldownSeconds;

    public Kit(String name, ItemStack[] items, int cooldownSeconds) {
        this.name = name;
        this.items = items;
        this.cooldownSeconds = cooldownSeconds;
    }

    public String getName() {
        return name;
    }

    public ItemStack[] getItems() {
        return items;
    }

    public int getCooldownSeconds() {
        return cooldownSeconds;
    }

    public void setCooldownSeconds(int cooldownSeconds) {
        this.cooldownSeconds = cooldownSeconds;
    }
}
