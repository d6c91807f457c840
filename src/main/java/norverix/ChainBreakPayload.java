/*
 * Carries the two UUIDs of a broken chain from server to client under the
 * together-forever:chain_break id; CODEC writes player1 then player2 with one UUID codec and reads
 * them back through the record constructor in that same order.
 */
package norverix;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server-to-client notice that the chain between the two players is gone. */
public record ChainBreakPayload(UUID player1, UUID player2) implements class_8710 {
    public static final class_8710.class_9154<ChainBreakPayload> TYPE = new class_8710.class_9154<>(
            class_2960.method_60655("together-forever", "chain_break"));

    public static final class_9139<class_9129, ChainBreakPayload> CODEC = class_9139.method_56435(
            class_4844.field_48453, ChainBreakPayload::player1,
            class_4844.field_48453, ChainBreakPayload::player2,
            ChainBreakPayload::new);

    @Override public class_8710.class_9154<ChainBreakPayload> method_56479() { return TYPE; }
}
