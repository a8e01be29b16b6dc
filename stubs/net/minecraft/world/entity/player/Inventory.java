// Stand-in for Minecraft, which no registry serves here: a player's 36 main slots.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private static final int MAX_STACK = 64;
    private final ItemStack[] items = new ItemStack[36];

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int m_6643_() {
        return items.length;
    }

    public ItemStack m_8020_(int slot) {
        return items[slot];
    }

    /**
     * Tops up stacks of the same item, then fills empty slots. The stack shrinks to what did not
     * fit; true when all of it fit.
     */
    public boolean m_36054_(ItemStack stack) {
        for (ItemStack slot : items) {
            if (!slot.m_41619_() && slot.m_41720_().equals(stack.m_41720_())) {
                move(stack, slot);
            }
        }
        for (int i = 0; i < items.length && !stack.m_41619_(); i++) {
            if (items[i].m_41619_()) {
                items[i] = new ItemStack(stack.m_41720_(), 0);
                move(stack, items[i]);
            }
        }
        return stack.m_41619_();
    }

    private static void move(ItemStack from, ItemStack to) {
        int moved = Math.min(from.m_41613_(), MAX_STACK - to.m_41613_());
        to.m_41764_(to.m_41613_() + moved);
        from.m_41764_(from.m_41613_() - moved);
    }
}
