// Stand-in for Minecraft, which no registry serves here: a count of one item id.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

/**
 * Holds only an item id and count; copying an empty stack makes a new one, unlike Minecraft, which
 * returns EMPTY.
 */
public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("minecraft:air", 0);
    private final String item;
    private int count;

    public ItemStack(String item, int count) {
        this.item = item;
        this.count = count;
    }

    public static ItemStack m_41712_(CompoundTag tag) {
        return new ItemStack(tag.m_128461_("id"), tag.m_128451_("Count"));
    }

    public CompoundTag m_41739_(CompoundTag tag) {
        tag.m_128359_("id", item);
        tag.m_128405_("Count", count);
        return tag;
    }

    public boolean m_41619_() {
        return count <= 0 || item.equals("minecraft:air");
    }

    public ItemStack m_41777_() {
        return new ItemStack(item, count);
    }

    public String m_41720_() {
        return item;
    }

    public int m_41613_() {
        return count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
