/*
 * Runs /fkit on one server shared by every test, with no permission mod loaded, and compares each
 * reply text exactly. Players, kits and cooldowns carry over between tests, so each test joins its
 * own players and uses kit names no other test uses. TestServer.type returns only the replies to
 * its last line, so setup lines go first in the same call.
 */
package com.melrozo.simplekits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;

/** The /fkit commands with no permission mod loaded, so op level 2 decides who may claim. */
class KitCommandTest {
    private static TestServer server;

    @BeforeAll
    static void start() throws Exception {
        server = new TestServer();
        // fr_fr has no language file, so Guest reads the en_us text.
        server.type("join Guest 0 fr_fr");
    }

    @Test
    void createCopiesTheInventoryOnce() {
        server.type("join Maker 2");
        // Maker joined with nothing, so create is refused and the name tools stays free.
        assertEquals("[Maker] FAILED: Your inventory is empty: a kit needs at least one item.",
                server.type("as Maker fkit create tools 0"));
        assertEquals("[Maker] Kit tools created, cooldown 0 sec.",
                server.type("give Maker minecraft:stone 70", "as Maker fkit create tools 0"));
        assertEquals("[Maker] FAILED: Kit tools already exists.", server.type("as Maker fkit create tools 5"));
        assertEquals("[Server] FAILED: Only players can use this command.", server.type("fkit create other 5"));
        // At level 0 Guest is not offered the create literal, so create is read as a kit name and
        // other then matches no node.
        assertEquals("[Guest] FAILED: Unknown or incomplete command at 'other'",
                server.type("as Guest fkit create other 5"));
    }

    @Test
    void claimGivesTheItemsThenWaitsOutTheCooldown() {
        server.type("join Miner 2", "give Miner minecraft:stone 70", "as Miner fkit create pick 3725");
        assertEquals("[Miner] You received kit pick.", server.type("as Miner fkit pick"));
        // Create copied Miner's 70 stone without taking them, so the claim brings the total to
        // 140.
        assertEquals("[Miner] slot 0: 64 minecraft:stone\n[Miner] slot 1: 64 minecraft:stone\n"
                + "[Miner] slot 2: 12 minecraft:stone", server.type("inv Miner"));
        // Hardly any of the 3725 seconds (1 h, 2 min, 5 s) has passed. Full's 2304 dirt is 36
        // stacks of 64, and the kit's 70 stone come back dropped as 64 and 6.
        assertEquals("[Miner] FAILED: Kit pick is cooling down: 1 h. 2 min. left", server.type("as Miner fkit pick"));
        // What no longer fits is dropped.
        assertEquals("[Full] dropped 64 minecraft:stone\n[Full] dropped 6 minecraft:stone\n"
                + "[Full] You received kit pick.", server.type("join Full 2", "give Full minecraft:dirt 2304", "as Full fkit pick"));
        assertEquals("[Server] FAILED: Only players can use this command.", server.type("fkit pick"));
    }

    @Test
    void permissionFallsBackToOpLevelTwoAfterTheKitIsFound() {
        server.type("join Owner 2", "give Owner minecraft:apple 1", "as Owner fkit create private 0");
        // Below level 2 the existing kit is refused, yet an unknown name still reads as not found.
        assertEquals("[Guest] FAILED: You may not use kit private.", server.type("as Guest fkit private"));
        assertEquals("[Guest] FAILED: Kit nothing not found.", server.type("as Guest fkit nothing"));
        assertEquals("[Guest] FAILED: No kit is open to you.", server.type("as Guest fkit list"));
    }

    @Test
    void listShowsEveryKitToTheConsoleAndUsableOnesToAPlayer() {
        server.type("join Lister 2", "give Lister minecraft:apple 1", "as Lister fkit create listed 60");
        // Other tests' kits may be listed too, so only these lines are looked for.
        assertTrue(server.type("fkit list").startsWith("[Server] Kits:"));
        assertTrue(server.type("fkit list").contains("[Server] - listed (cooldown 1 min. )"));
        assertTrue(server.type("as Lister fkit list").contains("[Lister] - listed (cooldown 1 min. )"));
    }

    @Test
    void cooldownChangeAppliesToEarlierClaims() {
        server.type("join Baker 2", "give Baker minecraft:bread 3", "as Baker fkit create bread 3725", "as Baker fkit bread");
        // Baker is still cooling down, yet a cooldown of 0 lets the next claim through: the wait
        // is checked against the kit's current cooldown.
        assertEquals("[Server] Kit bread now has cooldown 0 sec.", server.type("fkit cooldown bread 0"));
        assertEquals("[Baker] You received kit bread.", server.type("as Baker fkit bread"));
        assertEquals("[Server] FAILED: Kit nothing not found.", server.type("fkit cooldown nothing 0"));
    }

    @Test
    void deleteRemovesTheKit() {
        server.type("join Cleaner 2", "give Cleaner minecraft:stick 1", "as Cleaner fkit create old 0");
        assertEquals("[Server] Kit old deleted.", server.type("fkit delete old"));
        assertEquals("[Server] FAILED: Kit old not found.", server.type("fkit delete old"));
        assertEquals("[Cleaner] FAILED: Kit old not found.", server.type("as Cleaner fkit old"));
    }

    @Test
    void kitsAndCooldownsSurviveARestart() throws Exception {
        server.type("join Saver 2", "give Saver minecraft:apple 5", "as Saver fkit create saved 3725", "as Saver fkit saved");
        // KitsMod builds a new KitManager and calls loadKits, so the cooldown has to come back
        // from what was saved.
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
        assertEquals("[Saver] FAILED: Kit saved is cooling down: 1 h. 2 min. left", server.type("as Saver fkit saved"));
        server.type("fkit cooldown saved 0", "as Saver fkit saved");
        // The kit copied Saver's 5 apples and two claims added 5 each, giving 15.
        assertEquals("[Saver] slot 0: 15 minecraft:apple", server.type("inv Saver"));
    }
}
