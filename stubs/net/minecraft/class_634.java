// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): the two packets the mod
// hooks, each first handed to the game's thread.
package net.minecraft;

public class class_634 {
    /** After a respawn the player is back with full health and an empty inventory. */
    public void method_11117(class_2724 packet) {
        class_310 client = class_310.method_1551();
        class_2600.method_11074(packet, this, client);
        client.field_1724 = new class_746(client.field_1724.method_5667());
    }

    /** Only an animation: the picked-up items reach the inventory through its own updates. */
    public void method_11150(class_2775 packet) {
        class_2600.method_11074(packet, this, class_310.method_1551());
    }
}
