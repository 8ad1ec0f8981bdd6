// Stand-in for Minecraft's ButtonWidget (intermediary class_4185) and its builder: a button keeps its
// position, size, tooltip and press action, and the host can press it.
package net.minecraft;

public class class_4185 {
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    private final PressAction onPress;
    private class_7919 tooltip;

    private class_4185(int x, int y, int width, int height, PressAction onPress, class_7919 tooltip) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.onPress = onPress;
        this.tooltip = tooltip;
    }

    /**
     * The message is dropped in this stub, so a built button has no label, unlike Minecraft's
     * button, which shows it.
     */
    public static Builder method_46430(class_2561 message, PressAction onPress) {
        return new Builder(onPress);
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    /** Host only. */
    public class_7919 tooltip() {
        return this.tooltip;
    }

    /** Host only: a click on the button. */
    public void press() {
        this.onPress.onPress(this);
    }

    @Override
    public String toString() {
        return "button at " + this.x + "," + this.y + " size " + this.width + "x" + this.height
                + (this.tooltip != null ? " \"" + this.tooltip.text() + "\"" : "");
    }

    @FunctionalInterface
    public interface PressAction {
        void onPress(class_4185 button);
    }

    public static final class Builder {
        private final PressAction onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;
        private class_7919 tooltip;

        private Builder(PressAction onPress) {
            this.onPress = onPress;
        }

        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder method_46436(class_7919 tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(this.x, this.y, this.width, this.height, this.onPress, this.tooltip);
        }
    }
}
