package norverix;

import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;

/** A started server that Alice and then Bob join, three blocks apart; stopped after each test. */
abstract class TwoPlayerTest {
    final TestHost host = new TestHost();
    final class_3222 alice = host.join("Alice", 0.5, 64, 0.5);
    final class_3222 bob = host.join("Bob", 3.5, 64, 0.5);

    @AfterEach
    void stop() {
        host.stop();
    }
}
