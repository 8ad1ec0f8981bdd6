// Stand-in for Minecraft's DrawContext (intermediary class_332): what is drawn is printed and kept, and a
// texture whose resource is missing is reported, as the game does.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** Host only: a line for each thing drawn, in order. */
    public final List<String> drawn = new ArrayList<>();

    public void method_25290(class_10799 pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        boolean missing = class_332.class.getClassLoader().getResource(texture.resourcePath()) == null;
        this.draw((missing ? "missing texture " : "texture ") + texture + " at " + x + "," + y + " size " + width + "x" + height);
    }

    /** The colour is ARGB: text whose alpha is 0 is fully transparent and not drawn. */
    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        if (color >>> 24 != 0) {
            this.draw("text " + text + " at " + x + "," + y + String.format(" colour #%08X", color));
        }
    }

    private void draw(String line) {
        this.drawn.add(line);
        System.out.println(line);
    }
}
