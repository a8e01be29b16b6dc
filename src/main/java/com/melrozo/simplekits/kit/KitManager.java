/*
 * Stores named item kits and per-player cooldown timestamps, and mirrors both to JSON files under
 * config/simplekits. The create, delete and cooldown-change operations update the in-memory kit
 * map and then rewrite kits.json. giveKit checks the player's last-use time against the kit's
 * cooldown, hands out the items, records a new timestamp and rewrites cooldowns.json. loadKits
 * must be called separately to read both files back into memory. It rebuilds item stacks from the
 * tag text that saveKits wrote.
 */
package com.melrozo.simplekits.kit;

import com.melrozo.simplekits.KitsMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class KitManager {

    /**
     * Keyed by the exact kit name, so lookups are case-sensitive; every successful create, delete
     * or cooldown change rewrites kits.json from this map.
     */
    private Map<String, Kit> kits = new HashMap<>();
    /**
     * Last grant time in epoch seconds, keyed first by player UUID and then by kit name; written
     * by giveKit and read by both cooldown checks.
     */
    private Map<UUID, Map<String, Long>> playerCooldowns = new HashMap<>();
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * A relative path, so it resolves against the process working directory.
     */
    private final Path saveDir = Paths.get("config", "simplekits");
    private final Path kitSaveFile = saveDir.resolve("kits.json");
    private final Path cooldownSaveFile = saveDir.resolve("cooldowns.json");

    /**
     * Only makes sure the directory exists and does not load anything. If creating it fails, the
     * error is logged, and each later save fails and logs its own error.
     */
    public KitManager() {
        try {
            if (!Files.exists(saveDir)) {
                Files.createDirectories(saveDir);
            }
        } catch (IOException e) {
            KitsMod.LOGGER.error("Failed to create directory for kits", e);
        }
    }

    /**
     * A name already in use returns false, leaves the existing kit untouched and writes nothing.
     */
    public boolean createKit(String name, ItemStack[] items, int cooldownSeconds) {
        if (kits.containsKey(name)) {
            return false;
        }
        Kit kit = new Kit(name, items, cooldownSeconds);
        kits.put(name, kit);
        saveKits();
        return true;
    }

    /**
     * Timestamps for the deleted kit stay in playerCooldowns, so a new kit created later under the
     * same name starts with each player's old last-use time.
     */
    public boolean deleteKit(String name) {
        if (!kits.containsKey(name)) {
            return false;
        }
        kits.remove(name);
        saveKits();
        return true;
    }

    /**
     * Existing timestamps are kept and the new length is read at check time. For example, cutting
     * 600 to 60 seconds frees a player who used the kit 100 seconds ago.
     */
    public boolean setCooldown(String name, int cooldownSeconds) {
        if (!kits.containsKey(name)) {
            return false;
        }
        kits.get(name).setCooldownSeconds(cooldownSeconds);
        saveKits();
        return true;
    }

    /**
     * Returns false both for an unknown kit and for an active cooldown; callers can use
     * getRemainingCooldown to tell the two apart.
     */
    public boolean giveKit(ServerPlayer player, String kitName) {
        if (!kits.containsKey(kitName)) {
            return false;
        }

        UUID playerUUID = player.m_20148_();

        // 检查冷却时间
        if (playerCooldowns.containsKey(playerUUID) && playerCooldowns.get(playerUUID).containsKey(kitName)) {
            long lastUsed = playerCooldowns.get(playerUUID).get(kitName);
            long currentTime = System.currentTimeMillis() / 1000;
            int cooldownSeconds = kits.get(kitName).getCooldownSeconds();

            // Worked case: if lastUsed is 1000, cooldown is 300 and now is 1200, then 200 < 300
            // and the grant is refused; at 1300 it passes. A cooldown of 0 never blocks.
            if (currentTime - lastUsed < cooldownSeconds) {
                // 还在冷却中
                return false;
            }
        }

        // 发放物品
        Kit kit = kits.get(kitName);
        for (ItemStack item : kit.getItems()) {
            // Each stored stack goes through m_41777_. If m_36356_ returns false and m_41619_ is
            // false on that result, it is passed to m_36176_ with false.
            ItemStack remaining = item.m_41777_();
            if (!player.m_36356_(remaining) && !remaining.m_41619_()) {
                player.m_36176_(remaining, false);
            }
        }

        if (!playerCooldowns.containsKey(playerUUID)) {
            playerCooldowns.put(playerUUID, new HashMap<>());
        }
        // The stamp is taken after all items are handled and replaces any earlier one;
        // cooldowns.json is rewritten on every successful grant.
        playerCooldowns.get(playerUUID).put(kitName, System.currentTimeMillis() / 1000);
        saveCooldowns();

        return true;
    }

    /**
     * Returns -1 for an unknown kit and 0 when the player has no stamp or the wait has passed.
     * With lastUsed 1000, cooldown 300 and now 1200, the result is 300 - 200 = 100; Math.max turns
     * overdue negatives into 0.
     */
    public long getRemainingCooldown(ServerPlayer player, String kitName) {
        if (!kits.containsKey(kitName)) {
            return -1;
        }

        UUID playerUUID = player.m_20148_(); // 使用玩家 UUID

        if (playerCooldowns.containsKey(playerUUID) && playerCooldowns.get(playerUUID).containsKey(kitName)) {
            long lastUsed = playerCooldowns.get(playerUUID).get(kitName);
            long currentTime = System.currentTimeMillis() / 1000;
            int cooldownSeconds = kits.get(kitName).getCooldownSeconds();
            long remaining = cooldownSeconds - (currentTime - lastUsed);
            return Math.max(0, remaining);
        }

        return 0;
    }

    public Kit getKit(String name) {
        return kits.get(name);
    }

    /**
     * Returns the live map itself, so edits made through it are only written when a later create,
     * delete or setCooldown saves.
     */
    public Map<String, Kit> getKits() {
        return kits;
    }

    /**
     * Expects kits.json shaped as {name: {"cooldown": int, "items": [tagText, ...]}}. Each section
     * replaces memory only when its file exists.
     */
    public void loadKits() {
        try {
            // 从文件中加载Kit数据
            if (Files.exists(kitSaveFile)) {
                JsonObject kitJson;
                try (FileReader reader = new FileReader(kitSaveFile.toFile())) {
                    kitJson = gson.fromJson(reader, JsonObject.class);
                }
                // Clearing happens only after the file is read, so an unreadable file keeps the
                // old kits. A failure inside the loop leaves a partial set and skips loading
                // cooldowns.
                kits.clear();
                for (Map.Entry<String, JsonElement> entry : kitJson.entrySet()) {
                    String kitName = entry.getKey();
                    JsonObject kitObj = entry.getValue().getAsJsonObject();
                    int cooldown = kitObj.get("cooldown").getAsInt();
                    JsonArray itemsArray = kitObj.get("items").getAsJsonArray();

                    ItemStack[] items = new ItemStack[itemsArray.size()];
                    for (int i = 0; i < items.length; i++) {
                        String itemNbt = itemsArray.get(i).getAsString();
                        // Parses the tag text produced by saveKits, then builds the stack from it
                        // with ItemStack.m_41712_.
                        CompoundTag tag = TagParser.m_129359_(itemNbt);
                        items[i] = ItemStack.m_41712_(tag);
                    }

                    kits.put(kitName, new Kit(kitName, items, cooldown));
                }
            }

            // 从文件中加载冷却时间数据
            if (Files.exists(cooldownSaveFile)) {
                playerCooldowns.clear(); // 清空现有的 cooldown 数据
                JsonObject cooldownJson;
                try (FileReader reader = new FileReader(cooldownSaveFile.toFile())) {
                    cooldownJson = gson.fromJson(reader, JsonObject.class);
                }

                for (Map.Entry<String, JsonElement> entry : cooldownJson.entrySet()) {
                    // Each key must be a UUID string; a bad key throws and ends the whole load
                    // through the catch below.
                    UUID playerUUID = UUID.fromString(entry.getKey());
                    JsonObject playerObj = entry.getValue().getAsJsonObject();
                    Map<String, Long> cooldowns = new HashMap<>();

                    for (Map.Entry<String, JsonElement> cooldownEntry : playerObj.entrySet()) {
                        cooldowns.put(cooldownEntry.getKey(), cooldownEntry.getValue().getAsLong());
                    }

                    playerCooldowns.put(playerUUID, cooldowns);
                }
            }
        } catch (Exception e) {
            // Any exception is only logged, and the method returns normally with whatever was
            // loaded so far.
            KitsMod.LOGGER.error("Failed to load kits", e);
        }
    }

    private void saveKits() {
        try {
            // 保存Kit数据
            JsonObject kitJson = new JsonObject();
            for (Map.Entry<String, Kit> entry : kits.entrySet()) {
                Kit kit = entry.getValue();
                JsonObject kitObj = new JsonObject();
                kitObj.addProperty("cooldown", kit.getCooldownSeconds());

                JsonArray itemsArray = new JsonArray();
                for (ItemStack item : kit.getItems()) {
                    CompoundTag tag = new CompoundTag();
                    // m_41739_ fills the empty tag; its toString text is what loadKits later
                    // parses back.
                    item.m_41739_(tag);
                    itemsArray.add(tag.toString());
                }
                kitObj.add("items", itemsArray);
                // Written under kit.getName(); it matches the map key because createKit and
                // loadKits build each kit with the key as its name.
                kitJson.add(kit.getName(), kitObj);
            }

            // FileWriter truncates the file, so the whole kit set is rewritten each time.
            try (FileWriter writer = new FileWriter(kitSaveFile.toFile())) {
                gson.toJson(kitJson, writer);
            }

        } catch (Exception e) {
            KitsMod.LOGGER.error("Failed to save kits", e);
        }
    }

    private void saveCooldowns() {
        try {
            // 保存冷却时间数据
            JsonObject cooldownJson = new JsonObject();
            for (Map.Entry<UUID, Map<String, Long>> entry : playerCooldowns.entrySet()) {
                JsonObject playerObj = new JsonObject();
                for (Map.Entry<String, Long> cooldownEntry : entry.getValue().entrySet()) {
                    playerObj.addProperty(cooldownEntry.getKey(), cooldownEntry.getValue());
                }
                // The UUID's string form is the key, which loadKits turns back with
                // UUID.fromString.
                cooldownJson.add(entry.getKey().toString(), playerObj);  // 使用UUID作为key
            }

            try (FileWriter writer = new FileWriter(cooldownSaveFile.toFile())) {
                gson.toJson(cooldownJson, writer);
            }

        } catch (Exception e) {
            KitsMod.LOGGER.error("Failed to save cooldowns", e);
        }
    }
}
