/*
 * Resolves chat text for a command source by picking a language code, looking a key up in a JSON
 * table read from the classpath under assets/simplekits/lang/, and formatting the template with
 * the arguments. The language is the player's own, read by reflection, or en_us for any other
 * source or when it cannot be read. Tables are loaded on first use and cached per normalized code
 * in a static map. A key missing from the chosen table falls back to the en_us table, and then to
 * the key itself.
 */
package com.melrozo.simplekits.commands;

import com.melrozo.simplekits.KitsMod;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

final class CommandMessages {
    private static final String DEFAULT_LANGUAGE = "en_us";
    private static final String LANG_PATH = "assets/simplekits/lang/";
    private static final Gson GSON = new Gson();
    /**
     * Maps a normalized language code to its key-to-template table; a missing or unreadable file
     * is cached as an empty or partial map, so it is not read again.
     */
    private static final Map<String, Map<String, String>> LANGUAGES = new HashMap<>();
    private static Method playerLanguageMethod;
    /**
     * Tells "not looked up yet" apart from "looked up and absent", since playerLanguageMethod is
     * null in both cases.
     */
    private static boolean playerLanguageMethodChecked;

    private CommandMessages() {
    }

    static Component message(CommandSourceStack source, String key, Object... args) {
        return Component.m_237113_(translate(sourceLanguage(source), key, args));
    }

    /**
     * For example, a key missing from de_de is tried in en_us, and if it is still missing the key
     * string itself is shown, so a message is never null.
     */
    private static String translate(String language, String key, Object... args) {
        String template = getTemplate(language, key);
        if (template == null && !DEFAULT_LANGUAGE.equals(language)) {
            template = getTemplate(DEFAULT_LANGUAGE, key);
        }
        if (template == null) {
            template = key;
        }

        // Formatting is skipped when there are no arguments, so a template with a literal percent
        // sign still works in that case; Locale.ROOT keeps number formatting the same for every
        // server locale.
        return args.length == 0 ? template : String.format(Locale.ROOT, template, args);
    }

    private static String getTemplate(String language, String key) {
        return loadLanguage(language).get(key);
    }

    private static Map<String, String> loadLanguage(String language) {
        String normalizedLanguage = normalizeLanguage(language);
        // Normalizing before the cache lookup makes "EN_US" and "en_us" share one entry.
        return LANGUAGES.computeIfAbsent(normalizedLanguage, CommandMessages::readLanguage);
    }

    private static Map<String, String> readLanguage(String language) {
        Map<String, String> messages = new HashMap<>();
        String path = LANG_PATH + language + ".json";

        // The path is relative to the class loader root, for example
        // assets/simplekits/lang/en_us.json.
        try (InputStream stream = CommandMessages.class.getClassLoader().getResourceAsStream(path)) {
            if (stream == null) {
                return messages;
            }

            JsonObject json = GSON.fromJson(
                    new InputStreamReader(stream, StandardCharsets.UTF_8),
                    JsonObject.class
            );
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                // A value that is not a JSON primitive makes getAsString throw; entries read
                // before it stay in the map.
                messages.put(entry.getKey(), entry.getValue().getAsString());
            }
        } catch (Exception e) {
            KitsMod.LOGGER.warn("Failed to load language file {}", path, e);
        }

        return messages;
    }

    private static String sourceLanguage(CommandSourceStack source) {
        if (source.m_81373_() instanceof ServerPlayer player) {
            return playerLanguage(player);
        }

        return DEFAULT_LANGUAGE;
    }

    private static String playerLanguage(ServerPlayer player) {
        Method getLanguage = getPlayerLanguageMethod();
        if (getLanguage == null) {
            return DEFAULT_LANGUAGE;
        }

        try {
            // Only a String result is used; any other result or an invocation error gives en_us.
            Object language = getLanguage.invoke(player);
            return language instanceof String string
                    ? normalizeLanguage(string)
                    : DEFAULT_LANGUAGE;
        } catch (Exception ignored) {
            return DEFAULT_LANGUAGE;
        }
    }

    // Resolved once via reflection; stays null when the method is absent.
    private static Method getPlayerLanguageMethod() {
        if (playerLanguageMethodChecked) {
            return playerLanguageMethod;
        }

        // The flag is set before the lookup, so an absent method is not searched for again on
        // later calls.
        playerLanguageMethodChecked = true;

        try {
            playerLanguageMethod = ServerPlayer.class.getMethod("getLanguage");
        } catch (NoSuchMethodException ignored) {
            playerLanguageMethod = null;
        }

        return playerLanguageMethod;
    }

    /**
     * Null or blank gives en_us; otherwise the code is lower-cased with Locale.ROOT, so "EN_US"
     * becomes "en_us".
     */
    private static String normalizeLanguage(String language) {
        if (language == null || language.isBlank()) {
            return DEFAULT_LANGUAGE;
        }

        return language.toLowerCase(Locale.ROOT);
    }
}
