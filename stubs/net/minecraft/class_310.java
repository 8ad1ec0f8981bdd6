// Stand-in for Minecraft's MinecraftClient (intermediary class_310): called members, and a client tick
// and the connection's packet handler for the host.
package net.minecraft;

import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    private static class_310 instance;
    public class_746 field_1724 = new class_746(UUID.randomUUID());
    public class_638 field_1687 = new class_638();
    public class_636 field_1761 = new class_636();
    public final class_329 field_1705 = new class_329();
    /** Host only. */
    public final class_634 networkHandler = new class_634();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Host only: one client tick, at whose end END_CLIENT_TICK runs. */
    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
