// Stand-in for Minecraft, which no registry serves here: a player on an offline-mode server, whose
// messages and dropped items go to the host's output.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Entity {
    private final UUID uuid;
    private final int opLevel;
    private final String language;
    private final Consumer<String> receiver;
    private final Inventory inventory = new Inventory();

    public ServerPlayer(String name, int opLevel, String language, Consumer<String> output) {
        // Offline mode: the same name is the same player after a restart.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.opLevel = opLevel;
        this.language = language;
        this.receiver = text -> output.accept("[" + name + "] " + text);
    }

    public UUID m_20148_() {
        return uuid;
    }

    public boolean m_20310_(int level) {
        return opLevel >= level;
    }

    /** Added by Forge: the language the client reports. */
    public String getLanguage() {
        return language;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public boolean m_36356_(ItemStack stack) {
        return inventory.m_36054_(stack);
    }

    public void m_36176_(ItemStack stack, boolean randomly) {
        receiver.accept("dropped " + stack);
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, opLevel, receiver);
    }
}
