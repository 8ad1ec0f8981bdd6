// Stand-in for Minecraft's HandledScreen (intermediary class_465): a background centred in the window.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected int field_2776;
    protected int field_2800;
    protected int field_2792 = 176;
    /** Host only: the background's height. */
    protected int backgroundHeight = 166;

    protected class_465(T handler, class_1661 inventory, class_2561 title) {
    }

    @Override
    public void method_25426() {
        super.method_25426();
        this.field_2776 = (this.width - this.field_2792) / 2;
        this.field_2800 = (this.height - this.backgroundHeight) / 2;
    }
}
