package com.melrozo.simplekits;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Kit access decided by FTB Ranks nodes, whatever the player's op level. */
class FtbRanksTest {
    @Test
    void kitNodeThenWildcardDecide() throws Exception {
        checkKitNodes(startWithKits("ftbranks"));
    }

    /** Kits Starter and extra made by an op, and Steve, a level-0 player. */
    static TestServer startWithKits(String... modIds) throws Exception {
        TestServer server = new TestServer(modIds);
        server.type("join Op 4", "give Op minecraft:stone 1", "as Op fkit create Starter 0", "as Op fkit create extra 0",
                "join Steve");
        return server;
    }

    /** The contract both bridges keep, set through the perm lines of the loaded one. */
    static void checkKitNodes(TestServer server) {
        assertEquals("[Steve] FAILED: You may not use kit Starter.", server.type("as Steve fkit Starter"));
        assertEquals("[Op] FAILED: You may not use kit Starter.", server.type("as Op fkit Starter"));
        // The node is the kit name in lower case; another kit's node leaves extra unset.
        assertEquals("[Steve] You received kit Starter.",
                server.type("perm Steve simplekits.kit.starter true", "as Steve fkit Starter"));
        assertEquals("[Steve] FAILED: You may not use kit extra.", server.type("as Steve fkit extra"));
        assertEquals("[Steve] You received kit extra.",
                server.type("perm Steve simplekits.kit.* true", "as Steve fkit extra"));
        assertEquals("[Steve] FAILED: You may not use kit Starter.",
                server.type("perm Steve simplekits.kit.starter false", "as Steve fkit Starter"));
        assertEquals("[Steve] Kits:\n[Steve] - extra (cooldown 0 sec.)", server.type("as Steve fkit list"));
    }
}
