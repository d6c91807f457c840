// Stand-in for Minecraft 1.21.11's LightType (not served here).
package net.minecraft;

public enum class_1944 { field_9284, field_9282 }
