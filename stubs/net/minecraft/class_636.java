// Stand-in for Minecraft's ClientPlayerInteractionManager (intermediary class_636): a slot click applies
// at once, as the game applies a PICKUP click.
package net.minecraft;

public class class_636 {
    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
        class_1703 handler = player.field_7512;
        // The game applies every action type and sends the click to the server, but this stub
        // applies only PICKUP clicks and sends nothing.
        if (syncId != handler.field_7763 || actionType != class_1713.field_7790) {
            return;
        }
        class_1735 slot = handler.method_7611(slotId);
        class_1799 held = handler.cursorStack;
        class_1799 inSlot = slot.method_7677();
        if (held.method_7960()) {
            if (!inSlot.method_7960()) {
                handler.cursorStack = inSlot.split(button == 0 ? inSlot.method_7947() : (inSlot.method_7947() + 1) / 2);
            }
        } else if (inSlot.method_7960()) {
            slot.setStack(held.split(button == 0 ? held.method_7947() : 1));
        } else if (class_1799.method_31577(held, inSlot)) {
            int moved = Math.min(button == 0 ? held.method_7947() : 1, inSlot.method_7914() - inSlot.method_7947());
            inSlot.grow(moved);
            held.grow(-moved);
        } else {
            slot.setStack(held);
            handler.cursorStack = inSlot;
        }
    }
}
