/*
 * Declares the player-facing settings of the Mega Tools and the paxels: the delay between breaks
 * while left click is held, one-hit breaking of hard blocks, the held light, the tool menu style,
 * the mining animation and the plate indicator in slots. Every value is defined on one shared
 * builder while the static fields initialize from top to bottom, and the spec is built from that
 * builder last. MegaTools registers the finished spec as the COMMON config.
 */
package com.ixvorio.megatools;

import com.ixvorio.megatools.menu.MenuStyle;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.TranslatableEnum;

public class Config {
    /**
     * Each define call on this builder adds an entry, so every value must be declared above SPEC
     * to end up in the built spec.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The range check of the hold delay uses these bounds, so the delay can be 1 to 200 ticks,
     * that is 0.05 to 10 seconds at 20 ticks per second.
     */
    public static final int HOLD_DELAY_MIN = 1;
    public static final int HOLD_DELAY_MAX = 200;

    /**
     * The default of 10 ticks gives two breaks per second while left click is held.
     */
    public static final ModConfigSpec.IntValue MEGA_TOOL_HOLD_DELAY_TICKS = BUILDER
            .comment(
                    "Ticks between block breaks while holding left click with the Mega Tool (20 = 1 second).",
                    "Only applies while the tool's \"Delayed Break\" toggle is ON. "
                            + "Rapid individual clicks are never delayed.")
            .defineInRange("megaToolHoldDelayTicks", 10, HOLD_DELAY_MIN, HOLD_DELAY_MAX);

    public static final ModConfigSpec.BooleanValue MEGA_TOOL_ONE_HIT_HARD_BLOCKS = BUILDER
            .comment(
                    "Whether the Mega Tools break hard blocks that no tool is right for in one hit, such as reinforced deepslate,",
                    "trial spawners and vaults. false: they are mined like with an empty hand.",
                    "A setting of your own game: a server uses each player's own choice.")
            .define("megaToolOneHitHardBlocks", true);

    public static final ModConfigSpec.BooleanValue HELD_LIGHT = BUILDER
            .comment(
                    "Whether a held tool with torches in its torch slot lights the area around the player.",
                    "The light is an invisible block that moves with the player; every move is a light update for the",
                    "server and for nearby players. Large servers can switch it off here (read by the server).",
                    "Shader packs with handheld lighting still light the player's own surroundings.")
            .define("heldLight", true);

    public static final ModConfigSpec.EnumValue<MenuStyle> MENU_STYLE = BUILDER
            .comment(
                    "Which tool menu to show: CLASSIC (wide, buttons with text) or ICONS (compact, buttons with item icons).",
                    "ASK shows both the next time a tool menu is opened and lets you pick one.",
                    "A setting of your own game: a server ignores it, every player picks their own.")
            .defineEnum("menuStyle", MenuStyle.ASK);

    /**
     * Each constant's name is both the value stored in the config file and part of its translation
     * key, so renaming a constant changes both.
     */
    public enum MegaToolAnimation implements TranslatableEnum {
        POKE,
        VANILLA;

        @Override
        public Component getTranslatedName() {
            // For example, VANILLA gives "megatools.mega_tool_animation.vanilla". Locale.ROOT
            // keeps the lowercasing the same on systems with any default locale.
            return Component.translatable(
                    "megatools.mega_tool_animation." + name().toLowerCase(Locale.ROOT));
        }
    }

    public static final ModConfigSpec.EnumValue<MegaToolAnimation> MEGA_TOOL_ANIMATION = BUILDER
            .comment(
                    "How the Mega Tools are animated while mining and attacking, with the 3D model and with the flat textures.",
                    "POKE: the tool turns forward and pokes the block. VANILLA: the normal swing of every other tool.",
                    "A setting of your own game: a server ignores it, every player picks their own.")
            .defineEnum("megaToolAnimation", MegaToolAnimation.POKE);

    /**
     * Returns true only for POKE, so VANILLA gives false.
     */
    public static boolean pokeAnimation() {
        return MEGA_TOOL_ANIMATION.get() == MegaToolAnimation.POKE;
    }

    public static final ModConfigSpec.BooleanValue PLATE_INDICATOR = BUILDER
            .comment(
                    "Whether a tool's slot (hotbar and inventories) shows its loaded Enchantment Plate at the bottom right:",
                    "the first letter of the plate's name if it was renamed, otherwise 1 or 2.",
                    "A setting of your own game: a server ignores it, every player picks their own.")
            .define("plateIndicator", true);

    /**
     * Built after every value above exists, which makes this the complete spec.
     */
    static final ModConfigSpec SPEC = BUILDER.build();
}
