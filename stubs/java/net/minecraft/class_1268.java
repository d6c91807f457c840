// Stand-in for Minecraft 1.21.11's Hand (not served here).
package net.minecraft;

public enum class_1268 { field_5808, field_5810 }
