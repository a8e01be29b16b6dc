// Stand-in for Forge, which no registry serves here: the server is starting.
package net.minecraftforge.event.server;

public class ServerStartingEvent {
}
