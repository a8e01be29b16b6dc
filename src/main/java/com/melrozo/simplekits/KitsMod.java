package com.melrozo.simplekits;

import com.melrozo.simplekits.commands.KitCommand;
import com.melrozo.simplekits.kit.KitManager;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's entry point. Forge constructs it once; the kit manager is created and loaded when the
 * server starts, and /fkit is registered whenever the server asks for commands.
 */
@Mod("simplekits")
public class KitsMod {
    public static final Logger LOGGER = LoggerFactory.getLogger("simplekits");
    public static KitManager kitManager;

    public KitsMod() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        kitManager = new KitManager();
        kitManager.loadKits();
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        KitCommand.register(event.getDispatcher());
    }
}
