// Stand-in for Minecraft's NetworkThreadUtils (intermediary class_2600): the first call of each packet
// handler, which hands a packet that arrives on the network thread over to the game's thread. The
// stand-in game handles every packet on its own thread, so there is nothing to hand over.
package net.minecraft;

public class class_2600 {
    public static void method_11074(Object packet, Object listener, class_310 engine) {
    }
}
