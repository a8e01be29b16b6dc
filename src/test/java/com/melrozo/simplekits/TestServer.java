package com.melrozo.simplekits;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.Main;

/**
 * The stand-in server started on empty save files, as the mod runs in it. Surefire gives each test
 * class a JVM of its own, so each class starts one.
 */
final class TestServer {
    private final List<String> replies = new ArrayList<>();
    private final Main server;

    TestServer(String... modIds) throws Exception {
        Files.deleteIfExists(Path.of("config", "simplekits", "kits.json"));
        Files.deleteIfExists(Path.of("config", "simplekits", "cooldowns.json"));
        server = new Main(replies::add, modIds);
    }

    /** Runs console lines and returns the replies to the last one, a line each. */
    String type(String... lines) {
        for (String line : lines) {
            replies.clear();
            server.handle(line);
        }
        return String.join("\n", replies);
    }
}
