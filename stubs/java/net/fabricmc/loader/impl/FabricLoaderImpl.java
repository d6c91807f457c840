// Stand-in for Fabric Loader (not served here): starts each mod on the classpath through the entrypoints its
// fabric.mod.json names, "main" then "client", once per JVM, as a client that hosts its own server does.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class FabricLoaderImpl {
    private static boolean launched;

    private FabricLoaderImpl() {
    }

    public static synchronized void launch() {
        if (launched) return;
        launched = true;
        List<JsonObject> mods = modJsons();
        for (JsonObject mod : mods)
            for (String type : entrypoints(mod, "main")) ((ModInitializer) create(type)).onInitialize();
        for (JsonObject mod : mods)
            for (String type : entrypoints(mod, "client")) ((ClientModInitializer) create(type)).onInitializeClient();
    }

    /** Every fabric.mod.json on the classpath. */
    public static List<JsonObject> modJsons() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            // Only mod files the system class loader can see count here; Fabric Loader also scans
            // its mods folder.
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    private static List<String> entrypoints(JsonObject mod, String name) {
        List<String> types = new ArrayList<>();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints != null && entrypoints.has(name))
            for (JsonElement entry : entrypoints.getAsJsonArray(name)) types.add(entry.getAsString());
        return types;
    }

    private static Object create(String type) {
        try {
            return Class.forName(type).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + type, e);
        }
    }
}
