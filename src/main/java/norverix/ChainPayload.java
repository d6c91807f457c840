/*
 * Defines the packet that sends one chain's state from server to client, pairing the record fields
 * with a stream codec and a fixed payload id.
 */
package norverix;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server-to-client chain state: both players, the chain length, whether block interactions
 *  are enabled, and the routed pivots between the players. */
public record ChainPayload(UUID player1, UUID player2, double length,
                           boolean blockInteractions,
                           List<class_243> pivots) implements class_8710 {

    /** Maximum number of pivots carried in one payload. */
    public static final int MAX_PIVOTS = 96;

    public static final class_8710.class_9154<ChainPayload> TYPE = new class_8710.class_9154<>(
            class_2960.method_60655("together-forever", "chain_sync"));

    /**
     * Fields are encoded and decoded in the order listed, with the pivot list limited to
     * MAX_PIVOTS entries, and decoding builds the record through the canonical constructor.
     */
    public static final class_9139<class_9129, ChainPayload> CODEC = class_9139.method_56906(
            class_4844.field_48453, ChainPayload::player1,
            class_4844.field_48453, ChainPayload::player2,
            class_9135.field_48553, ChainPayload::length,
            class_9135.field_48547, ChainPayload::blockInteractions,
            class_243.field_52694.method_56433(class_9135.method_58000(MAX_PIVOTS)), ChainPayload::pivots,
            ChainPayload::new);

    public ChainPayload {
        // The copy makes pivots immutable, so later changes to the caller's list do not reach the
        // payload; List.copyOf also rejects null elements.
        pivots = List.copyOf(pivots);
    }

    /**
     * Shorthand for a chain with block interactions on and no pivots.
     */
    public ChainPayload(UUID player1, UUID player2, double length) {
        this(player1, player2, length, true, List.of());
    }

    @Override public class_8710.class_9154<ChainPayload> method_56479() { return TYPE; }
}
