// Stand-in for Fabric API's ServerPlayNetworking (not served here): encodes each payload with its registered codec;
// the local client's player gets it decoded by its client receivers, as in singleplayer.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    public static void send(class_3222 player, class_8710 payload) {
        class_9139<? super class_9129, class_8710> codec = PayloadTypeRegistry.playS2C().codec(payload.method_56479());
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        player.sentPayloads.add(payload);
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && client.field_1724.method_5667().equals(player.method_5667()))
            ClientPlayNetworking.receive(client, payload.method_56479(), codec.decode(new class_9129(buf.writtenBytes())));
    }
}
