/*
 * Registers the fkit command tree with Brigadier and handles each branch by querying or changing
 * KitsMod.kitManager and reporting the result through CommandMessages. Taking a kit runs its
 * checks in a fixed order: player source, kit exists, permission, cooldown, and only then giveKit.
 * create records the player's non-empty inventory stacks as a new kit, delete and cooldown change
 * an existing kit, and list shows the kits a player may use, or every kit for a non-player source.
 * Every handler returns 1 on success and 0 otherwise.
 */
package com.melrozo.simplekits.commands;

import com.melrozo.simplekits.KitsMod;
import com.melrozo.simplekits.kit.Kit;
import com.melrozo.simplekits.permissions.KitPermissions;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class KitCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The create, delete and cooldown branches add a stricter requires test, m_6761_(2), on
        // top of the root's m_6761_(0). StringArgumentType.word() limits kit names to a single
        // token without spaces. IntegerArgumentType.integer(0) rejects negative cooldowns before
        // any handler runs, so the handlers only ever see values of 0 or more.
        LiteralArgumentBuilder<CommandSourceStack> kitCommand = Commands.m_82127_("fkit")
                .requires(source -> source.m_6761_(0))
                .then(Commands.m_82129_("kitName", StringArgumentType.word())
                        .executes(context -> executeGetKit(context,
                                StringArgumentType.getString(context, "kitName"))))
                .then(Commands.m_82127_("create")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("kitName", StringArgumentType.word())
                                .then(Commands.m_82129_("cooldown", IntegerArgumentType.integer(0))
                                        .executes(context -> executeCreateKit(context,
                                                StringArgumentType.getString(context, "kitName"),
                                                IntegerArgumentType.getInteger(context, "cooldown"))))))
                .then(Commands.m_82127_("delete")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("kitName", StringArgumentType.word())
                                .executes(context -> executeDeleteKit(context,
                                        StringArgumentType.getString(context, "kitName")))))
                .then(Commands.m_82127_("cooldown")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("kitName", StringArgumentType.word())
                                .then(Commands.m_82129_("cooldown", IntegerArgumentType.integer(0))
                                        .executes(context -> executeSetCooldown(context,
                                                StringArgumentType.getString(context, "kitName"),
                                                IntegerArgumentType.getInteger(context, "cooldown"))))));

        // list has no requires test of its own, so any source that passes the root test can run
        // it; per-kit permission filtering happens inside executeListKits.
        kitCommand.then(Commands.m_82127_("list")
                .executes(KitCommand::executeListKits));

        dispatcher.register(kitCommand);
    }

    private static int executeGetKit(CommandContext<CommandSourceStack> context, String kitName) {
        CommandSourceStack source = context.getSource();
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(CommandMessages.message(source, "simplekits.command.players_only"));
            return 0;
        }

        // Existence is checked before permission, so an unknown name reports kit_not_found rather
        // than no_permission.
        if (KitsMod.kitManager.getKit(kitName) == null) {
            source.m_81352_(CommandMessages.message(source, "simplekits.command.kit_not_found", kitName));
            return 0;
        }

        if (!KitPermissions.canUseKit(player, kitName)) {
            source.m_81352_(CommandMessages.message(source, "simplekits.command.no_permission", kitName));
            return 0;
        }

        // The value is passed to formatTime, which reads it as seconds; any positive value blocks
        // the kit before giveKit is reached.
        long remainingTime = KitsMod.kitManager.getRemainingCooldown(player, kitName);
        if (remainingTime > 0) {
            source.m_81352_(CommandMessages.message(source, "simplekits.command.kit_cooldown",
                    kitName, formatTime(remainingTime)));
            return 0;
        }

        boolean success = KitsMod.kitManager.giveKit(player, kitName);
        if (success) {
            source.m_288197_(() -> CommandMessages.message(source, "simplekits.command.kit_given", kitName), false);
            return 1;
        }

        // Reached only when giveKit returns false after every earlier check has passed.
        source.m_81352_(CommandMessages.message(source, "simplekits.command.kit_give_failed", kitName));
        return 0;
    }

    private static int executeCreateKit(CommandContext<CommandSourceStack> context, String kitName, int cooldown) {
        CommandSourceStack source = context.getSource();
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(CommandMessages.message(source, "simplekits.command.players_only"));
            return 0;
        }

        // An existing name is refused here; the kit must be deleted before a kit with the same
        // name can be created.
        if (KitsMod.kitManager.getKit(kitName) != null) {
            source.m_81352_(CommandMessages.message(source, "simplekits.command.kit_exists", kitName));
            return 0;
        }

        Inventory inventory = player.m_150109_();
        List<ItemStack> kitItems = new ArrayList<>();

        // Empty slots are skipped and stacks are added in slot order, so the kit keeps the order
        // of the items but not their slot positions.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_41619_()) {
                kitItems.add(stack.m_41777_());
            }
        }


        // A player whose inventory has no non-empty stack cannot create a kit.
        if (kitItems.isEmpty()) {
            source.m_81352_(CommandMessages.message(source, "simplekits.command.empty_kit"));
            return 0;
        }

        ItemStack[] items = kitItems.toArray(new ItemStack[0]);
        KitsMod.kitManager.createKit(kitName, items, cooldown);

        source.m_288197_(() -> CommandMessages.message(source, "simplekits.command.kit_created",
                kitName, formatTime(cooldown)), true);
        return 1;
    }

    private static int executeDeleteKit(CommandContext<CommandSourceStack> context, String kitName) {
        CommandSourceStack source = context.getSource();

        // No player check here, so a non-player source can delete kits; only the kit's existence
        // is required.
        if (KitsMod.kitManager.getKit(kitName) == null) {
            source.m_81352_(CommandMessages.message(source, "simplekits.command.kit_not_found", kitName));
            return 0;
        }

        KitsMod.kitManager.deleteKit(kitName);
        source.m_288197_(() -> CommandMessages.message(source, "simplekits.command.kit_deleted", kitName), true);
        return 1;
    }

    private static int executeSetCooldown(CommandContext<CommandSourceStack> context, String kitName, int cooldown) {
        CommandSourceStack source = context.getSource();

        if (KitsMod.kitManager.getKit(kitName) == null) {
            source.m_81352_(CommandMessages.message(source, "simplekits.command.kit_not_found", kitName));
            return 0;
        }

        // Applied only after the existence check, so setCooldown is never called for an unknown
        // name.
        KitsMod.kitManager.setCooldown(kitName, cooldown);
        source.m_288197_(() -> CommandMessages.message(source, "simplekits.command.cooldown_set",
                kitName, formatTime(cooldown)), true);
        return 1;
    }


    private static int executeListKits(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        Map<String, Kit> kits = KitsMod.kitManager.getKits();

        // Having no kits at all counts as a failure and returns 0.
        if (kits.isEmpty()) {
            source.m_81352_(CommandMessages.message(source, "simplekits.command.no_kits"));
            return 0;
        }

        if (source.m_81373_() instanceof ServerPlayer player) {
            List<Kit> accessibleKits = new ArrayList<>();

            for (Kit kit : kits.values()) {
                if (KitPermissions.canUseKit(player, kit.getName())) {
                    accessibleKits.add(kit);
                }
            }

            // The header is sent only when at least one kit passes canUseKit, so a player with no
            // access sees no_accessible_kits instead of an empty list.
            if (accessibleKits.isEmpty()) {
                source.m_81352_(CommandMessages.message(source, "simplekits.command.no_accessible_kits"));
                return 0;
            }

            source.m_288197_(() -> CommandMessages.message(source, "simplekits.command.kits_list"), false);

            for (Kit kit : accessibleKits) {
                String cooldownText = formatTime(kit.getCooldownSeconds());
                source.m_288197_(() -> CommandMessages.message(source, "simplekits.command.kit_list_entry",
                        kit.getName(), cooldownText), false);
            }

            return 1;
        }

        // Non-player sources get every kit without permission filtering.
        source.m_288197_(() -> CommandMessages.message(source, "simplekits.command.kits_list"), false);
        for (Kit kit : kits.values()) {
            String cooldownText = formatTime(kit.getCooldownSeconds());
            source.m_288197_(() -> CommandMessages.message(source, "simplekits.command.kit_list_entry",
                    kit.getName(), cooldownText), false);
        }

        return 1;
    }


    /**
     * Seconds below 60 are shown alone, e.g. 45 gives "45 sec." Below 3600, minutes are shown with
     * leftover seconds, e.g. 90 gives "1 min. 30 sec.", while 120 gives "2 min. " with a trailing
     * space. At 3600 and above, leftover seconds are dropped, e.g. 3725 gives 1 hour and 125 %
     * 60... rather 3725 % 3600 = 125, and 125 / 60 = 2, so "1 h. 2 min.". A negative value takes
     * the first branch.
     */
    private static String formatTime(long seconds) {
        if (seconds < 60) {
            return seconds + " sec.";
        } else if (seconds < 3600) {
            long minutes = seconds / 60;
            long remainingSeconds = seconds % 60;
            return minutes + " min. " + (remainingSeconds > 0 ? remainingSeconds + " sec." : "");
        } else {
            long hours = seconds / 3600;
            long remainingMinutes = (seconds % 3600) / 60;
            return hours + " h. " + (remainingMinutes > 0 ? remainingMinutes + " min." : "");
        }
    }
}
