// Stand-in for Minecraft's InventoryScreen (intermediary class_490): the player's own inventory screen,
// with its own init and render for the mod's mixin to hook.
package net.minecraft;

public class class_490 extends class_465<class_1723> {
    public class_490(class_1657 player) {
        super((class_1723) player.field_7512, player.method_31548(), class_2561.method_43470("Crafting"));
    }

    @Override
    public void method_25426() {
        super.method_25426();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
