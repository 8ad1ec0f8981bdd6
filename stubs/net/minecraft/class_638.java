// Stand-in for Minecraft's ClientWorld (intermediary class_638): the mod only checks that one is loaded.
package net.minecraft;

public class class_638 {
}
