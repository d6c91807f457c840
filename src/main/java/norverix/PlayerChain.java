package norverix;

import java.util.UUID;

/**
 * A chain between two players. Equality is identity, so removing a chain and comparing the saved
 * list with the active one match the same objects.
 */
public class PlayerChain {
    public final UUID player1;
    public final UUID player2;
    // Every chain starts at 5 blocks, the floor that shortening stops at.
    public double length = 5.0D;

    public PlayerChain(UUID player1, UUID player2) {
        this.player1 = player1;
        this.player2 = player2;
    }
}
