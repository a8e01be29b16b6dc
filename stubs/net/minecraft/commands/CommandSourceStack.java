// Stand-in for Minecraft, which no registry serves here: who runs a command, and where its replies go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final Entity entity;
    private final int permissionLevel;
    private final Consumer<String> receiver;

    /** The entity is null for the console. */
    public CommandSourceStack(Entity entity, int permissionLevel, Consumer<String> receiver) {
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.receiver = receiver;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public Entity m_81373_() {
        return entity;
    }

    public void m_81352_(Component message) {
        receiver.accept("FAILED: " + message.getString());
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        receiver.accept(message.get().getString());
    }
}
