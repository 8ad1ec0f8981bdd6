// Stand-in for Minecraft's PlayerScreenHandler (intermediary class_1723): 46 screen slots, 0 crafting
// result, 1-4 crafting grid, 5-8 armour (inventory 39 to 36), 9-35 main, 36-44 hotbar (inventory 0-8),
// 45 offhand (inventory 40).
package net.minecraft;

public class class_1723 extends class_1703 {
    public class_1723(class_1661 inventory) {
        super(0);
        class_1263 crafting = new class_1263(5);
        for (int i = 0; i < 5; i++) {
            this.field_7761.add(new class_1735(crafting, i));
        }
        for (int i = 39; i >= 36; i--) {
            this.field_7761.add(new class_1735(inventory, i));
        }
        for (int i = 9; i < 36; i++) {
            this.field_7761.add(new class_1735(inventory, i));
        }
        for (int i = 0; i < 9; i++) {
            this.field_7761.add(new class_1735(inventory, i));
        }
        this.field_7761.add(new class_1735(inventory, 40));
    }
}
