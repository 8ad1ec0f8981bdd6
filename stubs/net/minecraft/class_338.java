// Stand-in for Minecraft's ChatHud (intermediary class_338): a chat line is printed and kept.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    /** Host only: the lines shown, oldest first. */
    public final List<String> lines = new ArrayList<>();

    public void method_1812(class_2561 message) {
        this.lines.add(message.getString());
        System.out.println("[chat] " + message.getString());
    }
}
