// Stand-in for a Forge server, which no registry serves here: it loads the mod as Forge would and
// takes console lines until "stop" or the end of input. The working directory is the server's.
package net.minecraft.server;

import com.melrozo.simplekits.KitsMod;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import dev.ftb.mods.ftbranks.api.FTBRanksAPI;
import net.luckperms.LuckPermsMod;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.ModList;

public class Main {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Map<String, ServerPlayer> players = new HashMap<>();
    private final Consumer<String> output;
    private final CommandSourceStack console;

    /** The mod ids, luckperms or ftbranks, are loaded beside simplekits. */
    public Main(Consumer<String> output, String... modIds) throws ReflectiveOperationException {
        this.output = output;
        this.console = new CommandSourceStack(null, 4, text -> output.accept("[Server] " + text));
        for (String modId : modIds) {
            ModList.get().load(modId);
            if (modId.equals("luckperms")) {
                LuckPermsMod.register();
            }
        }
        new KitsMod();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
    }

    /**
     * The arguments are mod ids to load beside simplekits, whereas Minecraft's server main takes
     * options such as nogui.
     */
    public static void main(String[] args) throws Exception {
        Main server = new Main(System.out::println, args);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && server.handle(line); line = input.readLine()) {
        }
    }

    /** Runs one console line; false for "stop". */
    public boolean handle(String line) {
        String command = line.trim().replaceFirst("^/", "");
        String[] words = command.split(" +");
        try {
            switch (words[0]) {
                case "stop" -> {
                    return false;
                }
                case "join" -> players.put(words[1], new ServerPlayer(words[1],
                        words.length > 2 ? Integer.parseInt(words[2]) : 0, words.length > 3 ? words[3] : "en_us", output));
                case "give" -> {
                    ServerPlayer player = player(words[1]);
                    ItemStack stack = new ItemStack(words[2], words.length > 3 ? Integer.parseInt(words[3]) : 1);
                    if (!player.m_36356_(stack)) {
                        player.m_36176_(stack, false);
                    }
                }
                case "inv" -> {
                    Inventory inventory = player(words[1]).m_150109_();
                    for (int slot = 0; slot < inventory.m_6643_(); slot++) {
                        if (!inventory.m_8020_(slot).m_41619_()) {
                            output.accept("[" + words[1] + "] slot " + slot + ": " + inventory.m_8020_(slot));
                        }
                    }
                }
                case "perm" -> {
                    ServerPlayer player = player(words[1]);
                    if (ModList.get().isLoaded("luckperms")) {
                        LuckPermsMod.setPermission(player.m_20148_(), words[2], Boolean.parseBoolean(words[3]));
                    } else {
                        FTBRanksAPI.setPermission(player.m_20148_(), words[2], Boolean.parseBoolean(words[3]));
                    }
                }
                case "as" -> run(player(words[1]).m_20203_(), command.split(" +", 3)[2]);
                default -> run(console, command);
            }
        } catch (RuntimeException e) {
            output.accept("[Server] FAILED: cannot run '" + line + "': " + e);
        }
        return true;
    }

    private ServerPlayer player(String name) {
        return Objects.requireNonNull(players.get(name), "no player " + name);
    }

    private void run(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command.replaceFirst("^/", ""), source);
        } catch (CommandSyntaxException e) {
            // Only the exception's message is sent, whereas Minecraft also echoes the typed line
            // up to the error with a here marker.
            source.m_81352_(Component.m_237113_(e.getMessage()));
        }
    }
}
