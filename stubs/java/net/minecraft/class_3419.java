// Stand-in for Minecraft 1.21.11's SoundCategory (not served here).
package net.minecraft;

public enum class_3419 { field_15248 }
