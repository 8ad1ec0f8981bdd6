// Stand-in for Minecraft's PlayerRespawnS2CPacket (intermediary class_2724).
package net.minecraft;

public class class_2724 {
}
