// Stand-in for Minecraft 1.21.11's ServerWorld (not served here): a server dimension with its game rules and saved data.
package net.minecraft;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    /** Where players respawn. */
    public class_2338 spawnPos = new class_2338(0, 64, 0);
    private final class_1928 gameRules = new class_1928();
    private final class_26 persistentStateManager;

    public class_3218(MinecraftServer server, class_5321<class_1937> key, Path dataDirectory) {
        super(key, false);
        this.server = server;
        this.persistentStateManager = new class_26(dataDirectory);
    }

    public MinecraftServer method_8503() { return server; }
    public class_1928 method_64395() { return gameRules; }
    public class_26 method_17983() { return persistentStateManager; }
}
