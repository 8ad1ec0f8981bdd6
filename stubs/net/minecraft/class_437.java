// Stand-in for Minecraft's Screen (intermediary class_437): its widgets, text renderer, init and render.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    /** Host only: the scaled window the screen is laid out in. */
    public int width = 427;
    /** Host only. */
    public int height = 240;
    /** Host only: the widgets added, in order. */
    public final List<class_4185> buttons = new ArrayList<>();
    protected final class_327 field_22793 = new class_327();

    protected <T extends class_4185> T method_37063(T widget) {
        this.buttons.add(widget);
        return widget;
    }

    /** Init, on open and on resize: the widgets are made anew. */
    public void method_25426() {
        this.buttons.clear();
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }
}
