// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): the slots a screen shows, and the
// stack the cursor holds.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    public final List<class_1735> field_7761 = new ArrayList<>();
    public final int field_7763;
    /** Host only. */
    public class_1799 cursorStack = class_1799.field_8037;

    protected class_1703(int syncId) {
        this.field_7763 = syncId;
    }

    public class_1735 method_7611(int index) {
        return this.field_7761.get(index);
    }
}
