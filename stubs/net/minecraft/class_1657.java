// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): called members, and a health setter
// for the host.
package net.minecraft;

import java.util.UUID;

public abstract class class_1657 {
    private final UUID uuid;
    private final class_1661 inventory = new class_1661();
    public class_1703 field_7512 = new class_1723(this.inventory);
    private float health = 20.0F;

    protected class_1657(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return this.uuid;
    }

    public float method_6032() {
        return this.health;
    }

    /** Host only. */
    public void setHealth(float health) {
        this.health = health;
    }

    public class_1661 method_31548() {
        return this.inventory;
    }
}
