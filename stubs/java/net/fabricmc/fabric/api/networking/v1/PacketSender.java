// Stand-in for Fabric API's PacketSender (not served here); the mod sends through ServerPlayNetworking instead.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
