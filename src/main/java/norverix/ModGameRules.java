package norverix;

import net.fabricmc.fabric.api.gamerule.v1.GameRuleBuilder;
import net.minecraft.class_12279;
import net.minecraft.class_2960;

/**
 * Every rule lives under the norverix namespace and defaults to true, so each shared
 * behaviour is on until a world turns it off.
 */
public class ModGameRules {
    public static final class_12279<Boolean> SHARE_INVENTORY =
            GameRuleBuilder.forBoolean(true).buildAndRegister(class_2960.method_60655("norverix", "share_inventory"));

    public static final class_12279<Boolean> SHARE_VITALITY =
            GameRuleBuilder.forBoolean(true).buildAndRegister(class_2960.method_60655("norverix", "share_vitality"));

    public static final class_12279<Boolean> RESPAWN_TOGETHER =
            GameRuleBuilder.forBoolean(true).buildAndRegister(class_2960.method_60655("norverix", "respawn_together"));

    public static final class_12279<Boolean> CHAIN_BLOCK_INTERACTIONS =
            GameRuleBuilder.forBoolean(true).buildAndRegister(class_2960.method_60655("norverix", "chain_block_interactions"));

    /**
     * Calling this early forces the class to load before the rules are read.
     */
    public static void register() {
        // Triggers static init
    }
}
