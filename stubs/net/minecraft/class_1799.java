// Stand-in for Minecraft's ItemStack (intermediary class_1799): called members, and what the host needs
// to make and move stacks. Its components are its max count and an optional custom name.
package net.minecraft;

import java.util.Objects;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0, 0, null);
    private final class_1792 item;
    private int count;
    private final int maxCount;
    private final String customName;

    private class_1799(class_1792 item, int count, int maxCount, String customName) {
        this.item = item;
        this.count = count;
        this.maxCount = maxCount;
        this.customName = customName;
    }

    /** Host only: an item id such as minecraft:stone, a count, a max count and a custom name or null. */
    public class_1799(String itemId, int count, int maxCount, String customName) {
        this(class_7923.field_41178.getOrCreate(itemId, class_1792::new), count, maxCount, customName);
    }

    public boolean method_7960() {
        return this.item == null || this.count <= 0;
    }

    public class_1792 method_7909() {
        return this.item;
    }

    public int method_7947() {
        return this.count;
    }

    public int method_7914() {
        return this.maxCount;
    }

    public class_1799 method_7972() {
        return this.method_7960() ? field_8037 : new class_1799(this.item, this.count, this.maxCount, this.customName);
    }

    public class_2561 method_7964() {
        return class_2561.method_43470(this.customName != null ? this.customName : class_7923.field_41178.method_10221(this.item).getPath());
    }

    public static boolean method_7973(class_1799 a, class_1799 b) {
        return method_31577(a, b) && (a.method_7960() || a.count == b.count);
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        if (a.method_7960() || b.method_7960()) {
            return a.method_7960() && b.method_7960();
        }
        return a.item == b.item && a.maxCount == b.maxCount && Objects.equals(a.customName, b.customName);
    }

    /** Host only: takes up to n items off this stack into a new one. */
    public class_1799 split(int n) {
        int taken = Math.min(n, this.count);
        this.count -= taken;
        return new class_1799(this.item, taken, this.maxCount, this.customName);
    }

    /** Host only. */
    public void grow(int n) {
        this.count += n;
    }

    @Override
    public String toString() {
        if (this.method_7960()) {
            return "empty";
        }
        return this.count + " " + class_7923.field_41178.method_10221(this.item) + " (max " + this.maxCount + ")"
                + (this.customName != null ? " \"" + this.customName + "\"" : "");
    }
}
