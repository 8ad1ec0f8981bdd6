// Stand-in for Minecraft's SlotActionType (intermediary class_1713): a plain click (PICKUP) only.
package net.minecraft;

public enum class_1713 {
    field_7790
}
