// Stand-in for Minecraft's Identifier (not served by any registry): plain state only, no game logic.
package net.minecraft.resources;

import java.util.Objects;

/** A namespaced id such as "minecraft:stone"; the namespace defaults to "minecraft". */
public final class Identifier {
    public static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        if (!isValidNamespace(namespace) || !isValidPath(path)) {
            throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier(DEFAULT_NAMESPACE, path);
    }

    /** Reads "namespace:path" or a bare path; throws IllegalArgumentException when it is not a valid id. */
    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0
                ? new Identifier(DEFAULT_NAMESPACE, id)
                : new Identifier(colon == 0 ? DEFAULT_NAMESPACE : id.substring(0, colon), id.substring(colon + 1));
    }

    /** Like parse, but null for a null or invalid id. */
    public static Identifier tryParse(String id) {
        if (id == null) {
            return null;
        }
        try {
            return parse(id);
        } catch (IllegalArgumentException invalid) {
            return null;
        }
    }

    private static boolean isValidNamespace(String namespace) {
        return namespace != null && namespace.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'));
    }

    private static boolean isValidPath(String path) {
        return path != null && path.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'));
    }

    public String getNamespace() {
        return this.namespace;
    }

    public String getPath() {
        return this.path;
    }

    public Identifier withPrefix(String prefix) {
        return fromNamespaceAndPath(this.namespace, prefix + this.path);
    }

    @Override
    public String toString() {
        return this.namespace + ":" + this.path;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof Identifier id && id.namespace.equals(this.namespace) && id.path.equals(this.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.namespace, this.path);
    }
}
