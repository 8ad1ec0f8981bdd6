// Stand-in for Minecraft's Slot (intermediary class_1735): one slot of an inventory, as a screen shows it.
package net.minecraft;

public class class_1735 {
    public final class_1263 field_7871;
    private final int index;

    public class_1735(class_1263 inventory, int index) {
        this.field_7871 = inventory;
        this.index = index;
    }

    public int method_34266() {
        return this.index;
    }

    public class_1799 method_7677() {
        return this.field_7871.method_5438(this.index);
    }

    /** Host only. */
    public void setStack(class_1799 stack) {
        this.field_7871.setStack(this.index, stack);
    }
}
