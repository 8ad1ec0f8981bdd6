// Stand-in for Minecraft's Inventory (intermediary class_1263): a fixed row of slots, never null.
package net.minecraft;

import java.util.Arrays;

public class class_1263 {
    private final class_1799[] stacks;

    public class_1263(int size) {
        this.stacks = new class_1799[size];
        Arrays.fill(this.stacks, class_1799.field_8037);
    }

    public class_1799 method_5438(int slot) {
        return this.stacks[slot];
    }

    /** Host only. */
    public void setStack(int slot, class_1799 stack) {
        this.stacks[slot] = stack;
    }

    /** Host only. */
    public int size() {
        return this.stacks.length;
    }
}
