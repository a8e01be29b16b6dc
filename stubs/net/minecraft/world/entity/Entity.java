// Stand-in for Minecraft, which no registry serves here: what a command source may stand for.
package net.minecraft.world.entity;

public abstract class Entity {
}
