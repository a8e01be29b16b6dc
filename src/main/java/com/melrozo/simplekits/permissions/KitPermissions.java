/*
 * Decides whether a player may use a kit by asking LuckPerms, then FTB Ranks, each reached through
 * reflection so neither is needed at compile time, and otherwise m_20310_(2). Each bridge resolves
 * its methods once, on first use, and caches the result in static flags. Each bridge checks the
 * kit's own node first, then the wildcard, and treats an undefined result as a denial. Each bridge
 * logs only its first error.
 */
package com.melrozo.simplekits.permissions;

import com.melrozo.simplekits.KitsMod;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

public final class KitPermissions {
    private static final String LUCKPERMS_MOD_ID = "luckperms";
    private static final String FTB_RANKS_MOD_ID = "ftbranks";
    private static final String KIT_PERMISSION_PREFIX = "simplekits.kit.";
    /**
     * Consulted only when the kit-specific node is undefined for the player.
     */
    private static final String KIT_PERMISSION_WILDCARD = KIT_PERMISSION_PREFIX + "*";

    /**
     * initialized marks that the one-time setup has run, present that the mod is loaded, and
     * available that every reflected method was found.
     */
    private static boolean luckPermsInitialized;
    private static boolean luckPermsPresent;
    private static boolean luckPermsAvailable;
    private static boolean luckPermsErrorLogged;
    private static Method luckPermsGetMethod;
    private static Method luckPermsGetUserManagerMethod;
    private static Method luckPermsGetUserMethod;
    private static Method luckPermsGetCachedDataMethod;
    private static Method luckPermsGetPermissionDataMethod;
    private static Method luckPermsCheckPermissionMethod;

    private static boolean ftbInitialized;
    private static boolean ftbPresent;
    private static boolean ftbAvailable;
    private static boolean ftbErrorLogged;
    private static Method ftbGetPermissionValueMethod;
    private static Method ftbPermissionIsEmptyMethod;
    private static Method ftbPermissionAsBooleanOrFalseMethod;

    private KitPermissions() {
    }

    /**
     * LuckPerms answers first whenever it is loaded. FTB Ranks is asked only if LuckPerms is not
     * loaded, and m_20310_(2) only if neither mod is loaded.
     */
    public static boolean canUseKit(ServerPlayer player, String kitName) {
        String permission = kitPermission(kitName);
        Boolean luckPermsResult = checkLuckPerms(player, permission, KIT_PERMISSION_WILDCARD);
        if (luckPermsResult != null) {
            return luckPermsResult;
        }

        Boolean ftbResult = checkFtbRanks(player, permission, KIT_PERMISSION_WILDCARD);
        if (ftbResult != null) {
            return ftbResult;
        }

        return player.m_20310_(2);
    }

    /**
     * The kit name is lowercased with Locale.ROOT: "Starter" gives "simplekits.kit.starter". Kits
     * whose names differ only in case therefore share one node.
     */
    public static String kitPermission(String kitName) {
        return KIT_PERMISSION_PREFIX + kitName.toLowerCase(Locale.ROOT);
    }

    private static Boolean checkLuckPerms(ServerPlayer player, String permission, String wildcardPermission) {
        if (!initLuckPerms()) {
            // A loaded mod whose bridge failed to resolve denies outright and keeps FTB Ranks from
            // being consulted; null means the mod is absent.
            return luckPermsPresent ? Boolean.FALSE : null;
        }

        try {
            Object luckPerms = luckPermsGetMethod.invoke(null);
            Object userManager = luckPermsGetUserManagerMethod.invoke(luckPerms);
            Object user = luckPermsGetUserMethod.invoke(userManager, player.m_20148_());
            // A player with no user object is denied.
            if (user == null) {
                return false;
            }

            Object cachedData = luckPermsGetCachedDataMethod.invoke(user);
            Object permissionData = luckPermsGetPermissionDataMethod.invoke(cachedData);

            Boolean direct = parseLuckPermsTristate(luckPermsCheckPermissionMethod.invoke(permissionData, permission));
            if (direct != null) {
                return direct;
            }

            Boolean wildcard = parseLuckPermsTristate(luckPermsCheckPermissionMethod.invoke(permissionData, wildcardPermission));
            // If both the direct and the wildcard node are undefined, the answer is false.
            return wildcard != null ? wildcard : false;
        } catch (Exception e) {
            logLuckPermsError("LuckPerms permission check failed", e);
            return false;
        }
    }

    /**
     * Compares the enum constant's name, so any other value such as UNDEFINED, or a non-enum,
     * yields null.
     */
    private static Boolean parseLuckPermsTristate(Object tristate) {
        if (tristate instanceof Enum<?> enumValue) {
            return switch (enumValue.name()) {
                case "TRUE" -> Boolean.TRUE;
                case "FALSE" -> Boolean.FALSE;
                default -> null;
            };
        }
        return null;
    }

    /**
     * Runs the lookup once. Later calls return the cached outcome, including a failure, without
     * retrying.
     */
    private static boolean initLuckPerms() {
        if (luckPermsInitialized) {
            return luckPermsAvailable;
        }

        luckPermsInitialized = true;
        luckPermsPresent = ModList.get().isLoaded(LUCKPERMS_MOD_ID);
        if (!luckPermsPresent) {
            luckPermsAvailable = false;
            return false;
        }

        try {
            Class<?> providerClass = Class.forName("net.luckperms.api.LuckPermsProvider");
            luckPermsGetMethod = providerClass.getMethod("get");

            Class<?> luckPermsClass = Class.forName("net.luckperms.api.LuckPerms");
            luckPermsGetUserManagerMethod = luckPermsClass.getMethod("getUserManager");

            Class<?> userManagerClass = Class.forName("net.luckperms.api.model.user.UserManager");
            luckPermsGetUserMethod = userManagerClass.getMethod("getUser", UUID.class);

            Class<?> userClass = Class.forName("net.luckperms.api.model.user.User");
            luckPermsGetCachedDataMethod = userClass.getMethod("getCachedData");

            Class<?> cachedDataClass = Class.forName("net.luckperms.api.cacheddata.CachedDataManager");
            luckPermsGetPermissionDataMethod = cachedDataClass.getMethod("getPermissionData");

            Class<?> cachedPermissionDataClass = Class.forName("net.luckperms.api.cacheddata.CachedPermissionData");
            luckPermsCheckPermissionMethod = cachedPermissionDataClass.getMethod("checkPermission", String.class);

            luckPermsAvailable = true;
        } catch (Exception e) {
            logLuckPermsError("Failed to initialize LuckPerms permission bridge", e);
            luckPermsAvailable = false;
        }

        return luckPermsAvailable;
    }

    /**
     * Only the first LuckPerms error is logged; later ones are dropped.
     */
    private static void logLuckPermsError(String message, Exception e) {
        if (luckPermsErrorLogged) {
            return;
        }
        luckPermsErrorLogged = true;
        KitsMod.LOGGER.error(message, e);
    }

    private static Boolean checkFtbRanks(ServerPlayer player, String permission, String wildcardPermission) {
        if (!initFtbRanks()) {
            // As with LuckPerms, a loaded but unresolved FTB Ranks denies, and null lets the
            // caller fall back.
            return ftbPresent ? Boolean.FALSE : null;
        }

        try {
            Object permissionValue = ftbGetPermissionValueMethod.invoke(null, player, permission);
            Boolean direct = parseFtbPermissionValue(permissionValue);
            if (direct != null) {
                return direct;
            }

            Object wildcardValue = ftbGetPermissionValueMethod.invoke(null, player, wildcardPermission);
            Boolean wildcard = parseFtbPermissionValue(wildcardValue);
            return wildcard != null ? wildcard : false;
        } catch (Exception e) {
            logFtbError("FTB Ranks permission check failed", e);
            return false;
        }
    }

    /**
     * A null or empty value counts as undefined (null); otherwise asBooleanOrFalse gives the
     * answer.
     */
    private static Boolean parseFtbPermissionValue(Object permissionValue) throws Exception {
        if (permissionValue == null) {
            return null;
        }

        // Method.invoke boxes the boolean result, which makes this cast work.
        Boolean isEmpty = (Boolean) ftbPermissionIsEmptyMethod.invoke(permissionValue);
        if (Boolean.TRUE.equals(isEmpty)) {
            return null;
        }

        return (Boolean) ftbPermissionAsBooleanOrFalseMethod.invoke(permissionValue);
    }

    /**
     * Same one-time, cached setup as initLuckPerms, against the FTB Ranks API classes.
     */
    private static boolean initFtbRanks() {
        if (ftbInitialized) {
            return ftbAvailable;
        }

        ftbInitialized = true;
        ftbPresent = ModList.get().isLoaded(FTB_RANKS_MOD_ID);
        if (!ftbPresent) {
            ftbAvailable = false;
            return false;
        }

        try {
            Class<?> apiClass = Class.forName("dev.ftb.mods.ftbranks.api.FTBRanksAPI");
            ftbGetPermissionValueMethod = apiClass.getMethod("getPermissionValue", ServerPlayer.class, String.class);

            Class<?> permissionValueClass = Class.forName("dev.ftb.mods.ftbranks.api.PermissionValue");
            ftbPermissionIsEmptyMethod = permissionValueClass.getMethod("isEmpty");
            ftbPermissionAsBooleanOrFalseMethod = permissionValueClass.getMethod("asBooleanOrFalse");

            ftbAvailable = true;
        } catch (Exception e) {
            logFtbError("Failed to initialize FTB Ranks permission bridge", e);
            ftbAvailable = false;
        }

        return ftbAvailable;
    }

    private static void logFtbError(String message, Exception e) {
        if (ftbErrorLogged) {
            return;
        }
        ftbErrorLogged = true;
        KitsMod.LOGGER.error(message, e);
    }
}
