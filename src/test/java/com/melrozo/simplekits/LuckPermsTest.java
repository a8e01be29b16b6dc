package com.melrozo.simplekits;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.luckperms.LuckPermsMod;
import net.minecraftforge.fml.ModList;

/** LuckPerms is asked before FTB Ranks and, once loaded, alone decides. */
class LuckPermsTest {
    @Test
    void luckPermsDecidesBeforeFtbRanks() throws Exception {
        TestServer server = FtbRanksTest.startWithKits("ftbranks");
        server.type("perm Steve simplekits.kit.* true");
        // Loaded but not yet answering: denied, and FTB Ranks is not asked.
        ModList.get().load("luckperms");
        assertEquals("[Steve] FAILED: You may not use kit extra.", server.type("as Steve fkit extra"));

        LuckPermsMod.register();
        FtbRanksTest.checkKitNodes(server);
    }
}
