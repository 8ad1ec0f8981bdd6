// Stand-in for Minecraft's TextRenderer (intermediary class_327): the draw context prints what it draws.
package net.minecraft;

public class class_327 {
}
