// Stand-in for Minecraft 1.21.11's Identifier (not served here): a namespace:path id.
package net.minecraft;

public record class_2960(String namespace, String path) {
    private static final String VALID_NAMESPACE = "[a-z0-9_.-]+";
    private static final String VALID_PATH = "[a-z0-9_./-]+";

    public class_2960 {
        if (!namespace.matches(VALID_NAMESPACE) || !path.matches(VALID_PATH))
            throw new IllegalArgumentException("Invalid identifier " + namespace + ":" + path);
    }

    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    /**
     * Empty parts are invalid here; the game allows them and parses ":a" as minecraft:a, where
     * this gives null.
     */
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        return namespace.matches(VALID_NAMESPACE) && path.matches(VALID_PATH) ? new class_2960(namespace, path) : null;
    }

    @Override
    public String toString() { return namespace + ":" + path; }
}
