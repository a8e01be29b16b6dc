// Stand-in for the LuckPerms mod, which no registry serves (its API is served and used here): it
// holds each player's nodes and answers only the calls that KitPermissions makes.
package net.luckperms;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedPermissionData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.util.Tristate;

public final class LuckPermsMod {
    private static final Map<UUID, Map<String, Boolean>> NODES = new HashMap<>();

    private LuckPermsMod() {
    }

    /** Makes LuckPermsProvider.get() return this stand-in, as the mod does when it loads. */
    public static void register() throws ReflectiveOperationException {
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, answering(LuckPerms.class, "getUserManager",
                args -> answering(UserManager.class, "getUser", user -> user((UUID) user[0]))));
    }

    public static void setPermission(UUID player, String node, boolean value) {
        NODES.computeIfAbsent(player, id -> new HashMap<>()).put(node, value);
    }

    /** Null for a player with no nodes: a user this LuckPerms does not know. */
    private static User user(UUID player) {
        Map<String, Boolean> nodes = NODES.get(player);
        if (nodes == null) {
            return null;
        }
        CachedPermissionData permissions = answering(CachedPermissionData.class, "checkPermission",
                args -> Tristate.of(nodes.get((String) args[0])));
        CachedDataManager data = answering(CachedDataManager.class, "getPermissionData", args -> permissions);
        return answering(User.class, "getCachedData", args -> data);
    }

    private static <T> T answering(Class<T> type, String method, Function<Object[], Object> answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, called, args) -> {
            if (!called.getName().equals(method)) {
                throw new UnsupportedOperationException(called.getName());
            }
            return answer.apply(args);
        }));
    }
}
