// Stand-in for Minecraft 1.21.11's PersistentStateManager (not served here): one live state per id, kept as JSON files in the save folder.
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
    private final Path directory;
    private final Map<String, class_18> states = new LinkedHashMap<>();
    private final Map<String, class_10741<?>> types = new LinkedHashMap<>();

    public class_26(Path directory) {
        this.directory = directory;
    }

    /**
     * States are kept as JSON in <id>.json here; the game stores them as compressed NBT in
     * <id>.dat files.
     */
    private Path file(String id) { return directory.resolve(id + ".json"); }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_10741<T> type) {
        return (T) states.computeIfAbsent(type.id(), id -> {
            types.put(id, type);
            if (!Files.exists(file(id))) return type.constructor().get();
            try {
                return type.codec().decode(JsonParser.parseString(Files.readString(file(id))));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Writes every dirty state through its type's codec. */
    @SuppressWarnings("unchecked")
    public void save() {
        states.forEach((id, state) -> {
            if (!state.method_79()) return;
            try {
                Files.createDirectories(directory);
                Files.writeString(file(id), ((class_10741<class_18>) types.get(id)).codec().encode(state).toString());
                state.method_78(false);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
