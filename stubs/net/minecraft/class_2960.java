// Stand-in for Minecraft's Identifier (intermediary class_2960): called members, and what the host needs.
package net.minecraft;

public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    /** Host only: "stone" reads as minecraft:stone. */
    public static class_2960 parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    public String getPath() {
        return this.path;
    }

    /** Host only: the resource this id names as a texture, assets/namespace/path. */
    public String resourcePath() {
        return "assets/" + this.namespace + "/" + this.path;
    }

    @Override
    public String toString() {
        return this.namespace + ":" + this.path;
    }
}
