/*
 * Persists the server's chains through one codec: each PlayerChain becomes a record of its two
 * UUIDs and its length, the list sits under "chains", and TYPE ties the state to the id
 * norverix_chains, using the no-argument constructor for a fresh state.
 */
package norverix;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_10741;
import net.minecraft.class_18;
import net.minecraft.class_3218;
import net.minecraft.class_4844;

/**
 * Saved state that keeps the active chains: both players and the length of each.
 */
public class ChainState extends class_18 {
	private static final Codec<PlayerChain> CHAIN_CODEC = RecordCodecBuilder.create(instance -> instance.group(
			class_4844.field_25122.fieldOf("player1").forGetter(chain -> chain.player1),
			class_4844.field_25122.fieldOf("player2").forGetter(chain -> chain.player2),
			Codec.DOUBLE.fieldOf("length").forGetter(chain -> chain.length)
	).apply(instance, ChainState::chain));

	/**
	 * A save without a "chains" field decodes to an empty list rather than failing.
	 */
	public static final Codec<ChainState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			CHAIN_CODEC.listOf().optionalFieldOf("chains", List.of()).forGetter(state -> state.chains)
	).apply(instance, ChainState::new));
	public static final class_10741<ChainState> TYPE = new class_10741<>("norverix_chains", ChainState::new, CODEC, null);

	public final List<PlayerChain> chains = new ArrayList<>();

	public ChainState() {
	}

	private ChainState(List<PlayerChain> chains) {
		// Copied into the mutable field, since the decoded list may be immutable, as the List.of()
		// default is.
		this.chains.addAll(chains);
	}

	/**
	 * PlayerChain's constructor takes only the two players, so the saved length is set afterwards,
	 * replacing the 5.0 default.
	 */
	private static PlayerChain chain(UUID player1, UUID player2, double length) {
		PlayerChain chain = new PlayerChain(player1, player2);
		chain.length = length;
		return chain;
	}

	public static ChainState getServerState(class_3218 level) {
		// Always reads through the server's method_30002 level, so every level gets the same
		// instance.
		return level.method_8503().method_30002().method_17983().method_17924(TYPE);
	}
}
