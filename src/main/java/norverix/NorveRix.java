/*
 * Server-side setup for chains that link pairs of players. It registers three outgoing payload
 * types, then hooks the join, disconnect, world change, death, respawn and entity-use events. The
 * hooks read and change ChainManager.activeChains and ChainManager.connectedGroups. The join,
 * world change, death and respawn hooks first call ChainPathManager.invalidatePlayer for the
 * affected player. Chain changes go to every online player as a ChainPayload or ChainBreakPayload,
 * while a joining or respawning player gets a ChainResetPayload followed by one ChainPayload per
 * active chain. Using one of three held items on another player creates, lengthens, shortens or
 * breaks the chain between them.
 */
package norverix;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class NorveRix implements ModInitializer {
	public static final String MOD_ID = "together-forever";

	public void onInitialize() {
		// The payload types are registered before any handler below can send them.
		PayloadTypeRegistry.playS2C().register(ChainPayload.TYPE, ChainPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(ChainBreakPayload.TYPE, ChainBreakPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(ChainResetPayload.TYPE, ChainResetPayload.CODEC);
		ChainManager.register();
		ModGameRules.register();

		// The player goes to SharedInventoryManager at once, while the chain work is queued with
		// server.execute and runs after this handler returns.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			class_3222 player = handler.field_14140;
			SharedInventoryManager.onJoin(player);
			server.execute(() -> {
				ChainPathManager.invalidatePlayer(server, player.method_5667());
				// The reset is sent before the per-chain payloads in the last loop, so the joining
				// player receives the full chain list after it.
				ServerPlayNetworking.send(player, new ChainResetPayload());
				
				// Each chain the player belongs to is checked in turn, so with two online partners
				// far away the player is moved twice and ends beside the later one in activeChains
				// order.
				for (PlayerChain chain : ChainManager.activeChains) {
					if (chain.player1.equals(player.method_5667()) || chain.player2.equals(player.method_5667())) {
						UUID partnerUUID = chain.player1.equals(player.method_5667()) ? chain.player2 : chain.player1;
						class_3222 partner = server.method_3760().method_14602(partnerUUID);
						// An offline partner, for whom method_14602 gives null here, leaves the
						// joining player where they are.
						if (partner != null) {
							boolean shouldTeleport = false;
							// If the partner's method_27983 value is a different object, the
							// player is teleported whatever the distance.
							if (player.method_51469().method_27983() != partner.method_51469().method_27983()) {
								shouldTeleport = true;
							} else if (player.method_5739(partner) > chain.length) {
								shouldTeleport = true;
							}

							if (shouldTeleport) {
								// The player lands on the partner's exact coordinates and keeps
								// their own method_36454 and method_36455 values.
								player.method_48105(
										partner.method_51469(),
										partner.method_23317(),
										partner.method_23318(),
										partner.method_23321(),
										Set.of(),
										player.method_36454(),
										player.method_36455(),
										true
								);
								player.method_64398(class_2561.method_43470("§eTeleported to your chained partner."));
								partner.method_64398(class_2561.method_43470("§eYour chained partner logged in and was teleported to you."));
							}
						}
					}
				}

				// Every active chain is sent, including chains the joining player is not part of.
				for (PlayerChain chain : ChainManager.activeChains) {
					ServerPlayNetworking.send(player, ChainManager.payloadFor(server, chain));
				}
			});
		});

		// Disconnect only reaches the shared inventory; chains stay in activeChains.
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> SharedInventoryManager.onDisconnect(handler.field_14140));

		// Pulls the rest of the player's connected group into the destination level. Members
		// already in that level stay put, however far away they are.
		ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> {
			ChainPathManager.invalidatePlayer(destination.method_8503(), player.method_5667());
			Set<UUID> group = null;
			// Only the first group that contains the player is used. The death and respawn hooks
			// repeat this same lookup.
			for (Set<UUID> g : ChainManager.connectedGroups) {
				if (g.contains(player.method_5667())) {
					group = g;
					break;
				}
			}

			if (group != null) {
				for (UUID uuid : group) {
					if (uuid.equals(player.method_5667())) continue;
					
					class_3222 partner = destination.method_8503().method_3760().method_14602(uuid);
					if (partner != null && partner.method_51469().method_27983() != destination.method_27983()) {
						// Each partner lands on the traveller's coordinates in the destination and
						// keeps their own method_36454 and method_36455 values.
						partner.method_48105(
								destination,
								player.method_23317(),
								player.method_23318(),
								player.method_23321(),
								Set.of(),
								partner.method_36454(),
								partner.method_36455(),
								true
						);
						partner.method_30229();
					}
				}
			}
		});

		// Deaths of entities that are not class_3222 return at once.
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
			if (!(entity instanceof class_3222)) {
				return;
			}

			class_3222 player = (class_3222) entity;
			ChainPathManager.invalidatePlayer(player.method_51469().method_8503(), player.method_5667());
			Set<UUID> group = null;
			for (Set<UUID> g : ChainManager.connectedGroups) {
				if (g.contains(player.method_5667())) {
					group = g;
					break;
				}
			}

			if (group != null) {
				for (UUID uuid : group) {
					if (uuid.equals(player.method_5667())) continue;
					
					class_3222 other = player.method_51469().method_8503().method_3760().method_14602(uuid);
					// With SHARE_VITALITY on, each other online member of the group for whom
					// method_5805 holds is killed too. Members who are offline or fail that check
					// are skipped.
					if (other != null && other.method_5805() && other.method_51469().method_64395().method_76185(ModGameRules.SHARE_VITALITY)) {
						other.method_5768(other.method_51469());
						other.method_64398(class_2561.method_43470("Fate is shared. You died because your partner died."));
					}
				}

				// Chains are collected here and removed in a second loop, once iteration over
				// activeChains has finished.
				List<PlayerChain> chainsToRemove = new ArrayList<>();
				// Chains are removed only when RESPAWN_TOGETHER is off. With it on they survive
				// the death, and the respawn hook can bring the players back together.
				if (!player.method_51469().method_64395().method_76185(ModGameRules.RESPAWN_TOGETHER)) {
					for (PlayerChain chain : ChainManager.activeChains) {
						// With SHARE_VITALITY on, any chain with either end in the group is
						// removed. Otherwise only chains that have the dead player as an end are
						// removed. The rule is read again for each chain.
						if (player.method_51469().method_64395().method_76185(ModGameRules.SHARE_VITALITY)) {
							if (group.contains(chain.player1) || group.contains(chain.player2)) {
								chainsToRemove.add(chain);
							}
						} else {
							if (chain.player1.equals(player.method_5667()) || chain.player2.equals(player.method_5667())) {
								chainsToRemove.add(chain);
							}
						}
					}

					for (PlayerChain chain : chainsToRemove) {
						ChainManager.removeChain(player.method_51469(), chain, player);
						// Each removed chain is announced separately to every online player.
						ChainBreakPayload breakPayload = new ChainBreakPayload(chain.player1, chain.player2);
						for (class_3222 p : player.method_51469().method_8503().method_3760().method_14571()) {
							ServerPlayNetworking.send(p, breakPayload);
						}
					}
				}
				// Groups are rebuilt whenever the dead player had a group, even if no chain was
				// removed.
				ChainManager.updateGroups();
			}
		});

		// The new player entity is moved to the first online partner in its group who passes
		// method_5805, and then it gets a fresh copy of every chain.
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			ChainPathManager.invalidatePlayer(newPlayer.method_51469().method_8503(), newPlayer.method_5667());
			SharedInventoryManager.onRespawn(newPlayer);
			Set<UUID> group = null;
			for (Set<UUID> g : ChainManager.connectedGroups) {
				if (g.contains(newPlayer.method_5667())) {
					group = g;
					break;
				}
			}

			if (group != null) {
				for (UUID partnerId : group) {
					if (partnerId.equals(newPlayer.method_5667())) continue;
					
					class_3222 partner = newPlayer.method_51469().method_8503().method_3760().method_14602(partnerId);
					if (partner != null && partner.method_5805()) {
						newPlayer.method_48105(
								partner.method_51469(),
								partner.method_23317(),
								partner.method_23318(),
								partner.method_23321(),
								Set.of(),
								newPlayer.method_36454(),
								newPlayer.method_36455(),
								true
						);
						ServerPlayNetworking.send(newPlayer, new ChainResetPayload());
						for (PlayerChain chain : ChainManager.activeChains) {
							ServerPlayNetworking.send(newPlayer, ChainManager.payloadFor(newPlayer.method_51469().method_8503(), chain));
						}
						newPlayer.method_64398(class_2561.method_43470("Respawned with your partner."));
						// Stopping at the first such partner keeps the player from being moved
						// again. If no partner qualifies, the player stays where they respawned
						// and no chains are resent.
						break;
					}
				}
			}
		});

		// Handles using a held item on an entity. Only the field_5808 hand and the three listed
		// items get past the first checks; anything else returns field_5811 untouched.
		UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
			if (hand != class_1268.field_5808) {
				return class_1269.field_5811;
			}

			class_1799 stack = player.method_5998(hand);
			if (!stack.method_31574(class_1802.field_23983)
					&& !stack.method_31574(class_1802.field_8335)
					&& !stack.method_31574(class_1802.field_8187)) {
				return class_1269.field_5811;
			}

			// When world.method_8608 holds, the handler stops with field_5812 before the
			// class_3222 casts below.
			if (world.method_8608()) {
				return class_1269.field_5812;
			}

			if (!(entity instanceof class_3222)) {
				return class_1269.field_5811;
			}

			class_3222 target = (class_3222) entity;
			class_3222 serverPlayer = (class_3222) player;

			if (stack.method_31574(class_1802.field_23983)) {
				// Using the first item on yourself does nothing.
				if (serverPlayer == target) return class_1269.field_5811;
				
				// The pair is matched in either order, so a chain from A to B and one from B to A
				// count as the same chain.
				boolean alreadyChained = ChainManager.activeChains.stream().anyMatch(c -> 
						(c.player1.equals(serverPlayer.method_5667()) && c.player2.equals(target.method_5667())) ||
						(c.player1.equals(target.method_5667()) && c.player2.equals(serverPlayer.method_5667()))
				);

				if (alreadyChained) {
					PlayerChain existingChain = ChainManager.findChain(serverPlayer.method_5667(), target.method_5667());
					if (existingChain != null) {
						// Each extension adds one metre up to a cap of 10. From 9.5, Math.min(10,
						// 10.5) gives 10, and at exactly 10 the player is told the chain is at
						// maximum length and field_5814 is returned.
						if (existingChain.length < 10.0D) {
							existingChain.length = Math.min(10.0D, existingChain.length + 1.0D);
							// The length changes inside the saved chain object, so the state is flagged here.
							ChainState.getServerState(serverPlayer.method_51469()).method_80();
							// One item is consumed per extension unless method_68878 holds for the
							// player.
							if (!serverPlayer.method_68878()) {
								stack.method_7934(1);
							}
							
							ChainPayload payload = ChainManager.payloadFor(serverPlayer.method_51469().method_8503(), existingChain);
							for (class_3222 p : serverPlayer.method_51469().method_8503().method_3760().method_14571()) {
								ServerPlayNetworking.send(p, payload);
							}
							
							world.method_43128(null, serverPlayer.method_23317(), serverPlayer.method_23318(), serverPlayer.method_23321(), class_3417.field_24063, class_3419.field_15248, 1.0F, 1.0F);
							serverPlayer.method_64398(class_2561.method_43470("Chain extended to " + existingChain.length + " meters."));
							target.method_64398(class_2561.method_43470("Chain extended to " + existingChain.length + " meters."));
							
							serverPlayer.method_23667(hand, true);
							return class_1269.field_5812;
						}
						serverPlayer.method_64398(class_2561.method_43470("Chain is already at maximum length."));
						return class_1269.field_5814;
					}
					// Reached only if anyMatch found the pair but findChain returned null.
					return class_1269.field_5814;
				}

				// Creating a chain uses up one item, and an emptied stack is replaced by
				// field_8037 in that hand.
				if (!serverPlayer.method_68878()) {
					stack.method_7934(1);
					if (stack.method_7960()) {
						serverPlayer.method_6122(hand, class_1799.field_8037);
					}
				}

				PlayerChain newChain = new PlayerChain(serverPlayer.method_5667(), target.method_5667());
				// The new chain is passed to addChain with the user's level, then sent to all
				// online players.
				ChainManager.addChain(serverPlayer.method_51469(), newChain);
				ChainPayload payload = ChainManager.payloadFor(serverPlayer.method_51469().method_8503(), newChain);
				for (class_3222 p : serverPlayer.method_51469().method_8503().method_3760().method_14571()) {
					ServerPlayNetworking.send(p, payload);
				}
				world.method_43128(null, serverPlayer.method_23317(), serverPlayer.method_23318(), serverPlayer.method_23321(), class_3417.field_24063, class_3419.field_15248, 1.0F, 1.0F);
				serverPlayer.method_64398(class_2561.method_43470("Linked with " + target.method_5477().getString()));
				target.method_64398(class_2561.method_43470("Linked with " + serverPlayer.method_5477().getString()));
				
				serverPlayer.method_23667(hand, true);
				return class_1269.field_5812;
			} else if (stack.method_31574(class_1802.field_8335)) {
				// The second item acts only on an existing chain and is never consumed. Without a
				// chain this branch falls through to field_5811 at the end.
				PlayerChain existingChain = ChainManager.findChain(serverPlayer.method_5667(), target.method_5667());
				if (existingChain != null) {
					// Each use removes one metre down to a floor of 5. From 5.5, Math.max(5, 4.5)
					// gives 5, and at 5 or below the player is told the chain is at minimum
					// length.
					if (existingChain.length > 5.0D) {
						existingChain.length = Math.max(5.0D, existingChain.length - 1.0D);
						ChainState.getServerState(serverPlayer.method_51469()).method_80();
						serverPlayer.method_64398(class_2561.method_43470("Chain shortened to " + existingChain.length + " meters."));
						target.method_64398(class_2561.method_43470("Chain shortened to " + existingChain.length + " meters."));
						
						ChainPayload payload = ChainManager.payloadFor(serverPlayer.method_51469().method_8503(), existingChain);
						for (class_3222 p : serverPlayer.method_51469().method_8503().method_3760().method_14571()) {
							ServerPlayNetworking.send(p, payload);
						}
						
						world.method_43128(null, serverPlayer.method_23317(), serverPlayer.method_23318(), serverPlayer.method_23321(), class_3417.field_16865, class_3419.field_15248, 1.0F, 1.0F);
						serverPlayer.method_23667(hand, true);
						return class_1269.field_5812;
					}
					serverPlayer.method_64398(class_2561.method_43470("Chain is already at minimum length."));
					return class_1269.field_5814;
				}
			} else if (stack.method_31574(class_1802.field_8187)) {
				// The same either-order match as above, written as a loop.
				PlayerChain chainToRemove = null;
				for (PlayerChain chain : ChainManager.activeChains) {
					if ((chain.player1.equals(serverPlayer.method_5667()) && chain.player2.equals(target.method_5667())) ||
						(chain.player1.equals(target.method_5667()) && chain.player2.equals(serverPlayer.method_5667()))) {
						chainToRemove = chain;
						break;
					}
				}

				if (chainToRemove != null) {
					// The held third item is swapped for a new field_8550 stack unless
					// method_68878 holds.
					if (!serverPlayer.method_68878()) {
						class_1799 emptyBucket = new class_1799(class_1802.field_8550);
						serverPlayer.method_6122(hand, emptyBucket);
					}
					// Unlike the death hook, this passes no player to removeChain.
					ChainManager.removeChain(serverPlayer.method_51469(), chainToRemove, null);
					ChainBreakPayload breakPayload = new ChainBreakPayload(chainToRemove.player1, chainToRemove.player2);
					for (class_3222 p : serverPlayer.method_51469().method_8503().method_3760().method_14571()) {
						ServerPlayNetworking.send(p, breakPayload);
					}
					world.method_43128(null, serverPlayer.method_23317(), serverPlayer.method_23318(), serverPlayer.method_23321(), class_3417.field_19198, class_3419.field_15248, 1.0F, 1.0F);
					serverPlayer.method_64398(class_2561.method_43470("Chain broken!"));
					target.method_64398(class_2561.method_43470("Chain broken!"));
					
					serverPlayer.method_23667(hand, true);
					return class_1269.field_5812;
				}
			}
			// Reached for the second item when there is no chain, or for the third item when no
			// chain matches.
			return class_1269.field_5811;
		});
	}
}
