// Stand-in for Minecraft's Text and MutableText (intermediary class_2561): a literal with its formats and
// appended texts.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class class_2561 {
    private final String literal;
    private final List<class_124> formats = new ArrayList<>();
    private final List<class_2561> siblings = new ArrayList<>();

    private class_2561(String literal) {
        this.literal = literal;
    }

    public static class_2561 method_43473() {
        return new class_2561("");
    }

    public static class_2561 method_43470(String literal) {
        return new class_2561(literal);
    }

    /**
     * This stub only appends the format to a list, so repeated or conflicting colours all stay;
     * Minecraft merges each format into the text's one Style.
     */
    public class_2561 method_27692(class_124 format) {
        this.formats.add(format);
        return this;
    }

    public class_2561 method_27695(class_124... formats) {
        this.formats.addAll(Arrays.asList(formats));
        return this;
    }

    public class_2561 method_10852(class_2561 text) {
        this.siblings.add(text);
        return this;
    }

    public String getString() {
        StringBuilder out = new StringBuilder(this.literal);
        for (class_2561 sibling : this.siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    /** Host only: the text with each part's formats, as in "Inventory Cache: Locked[red]". */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(this.literal);
        if (!this.formats.isEmpty()) {
            out.append(this.formats);
        }
        for (class_2561 sibling : this.siblings) {
            out.append(sibling);
        }
        return out.toString();
    }
}
