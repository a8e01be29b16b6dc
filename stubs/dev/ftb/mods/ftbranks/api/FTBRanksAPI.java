// Stand-in for the FTB Ranks mod, which no registry serves: each player's nodes, held in memory.
package dev.ftb.mods.ftbranks.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class FTBRanksAPI {
    private static final Map<UUID, Map<String, Boolean>> NODES = new HashMap<>();

    private FTBRanksAPI() {
    }

    public static PermissionValue getPermissionValue(ServerPlayer player, String node) {
        return new PermissionValue(NODES.getOrDefault(player.m_20148_(), Map.of()).get(node));
    }

    public static void setPermission(UUID player, String node, boolean value) {
        NODES.computeIfAbsent(player, id -> new HashMap<>()).put(node, value);
    }
}
