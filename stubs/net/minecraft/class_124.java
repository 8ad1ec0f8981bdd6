// Stand-in for Minecraft's Formatting (intermediary class_124): the formats the mod uses.
package net.minecraft;

public enum class_124 {
    field_1061("red"),
    field_1060("green"),
    field_1067("bold");

    private final String name;

    class_124(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
