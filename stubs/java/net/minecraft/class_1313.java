// Stand-in for Minecraft 1.21.11's MovementType (not served here).
package net.minecraft;

public enum class_1313 { field_6308, field_6305 }
