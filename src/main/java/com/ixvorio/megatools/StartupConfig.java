package com.ixvorio.megatools;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Startup settings: the stats of every tool, one section per tool. Changes need a restart.
 */
public final class StartupConfig {
    /**
     * Separate builder, so these settings form their own file, read at startup.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /** Current format of the file; older files get their former defaults raised by {@link #update()}. */
    private static final int VERSION = 3;

    /** Former default attack damage of the Mega Tool. */
    private static final double OLD_MEGA_TOOL_DAMAGE = 22.0;

    /** Former default attack speed of the Netherite Paxel. */
    private static final double OLD_NETHERITE_PAXEL_SPEED = 2.5;

    /** Former default attack speed of the Mega Tools. */
    private static final double OLD_MEGA_TOOL_SPEED = 3.0;

    /**
     * Default 1, so a file written before the field existed is treated as the oldest format.
     */
    public static final ModConfigSpec.IntValue CONFIG_VERSION = BUILDER
            .comment("Format of this file, used to update it after a Mega Tools update. Don't change it.")
            .defineInRange("configVersion", 1, 1, Integer.MAX_VALUE);

    public static final ToolValues STONE_PAXEL = new ToolValues(BUILDER, "stone_paxel", "Stone Paxel",
            10.0, 1.6, 655, true);
    public static final ToolValues IRON_PAXEL = new ToolValues(BUILDER, "iron_paxel", "Iron Paxel",
            14.0, 2.0, 1616, true);
    public static final ToolValues DIAMOND_PAXEL = new ToolValues(BUILDER, "diamond_paxel", "Diamond Paxel",
            18.0, 2.5, 8171, true);
    public static final ToolValues NETHERITE_PAXEL = new ToolValues(BUILDER, "netherite_paxel", "Netherite Paxel",
            22.0, 3.0, 10155, true);

    /**
     * Durability 0 with no speed multiplier: the Mega Tools are unbreakable by default.
     */
    public static final ToolValues MEGA_TOOL = new ToolValues(BUILDER, "mega_tool", "Mega Tool",
            28.0, 3.5, 0, false);
    public static final ToolValues MEGA_TOOL_ALLTHEMODIUM = new ToolValues(BUILDER, "mega_tool_allthemodium", "Mega Tool - Allthemodium (only with the Allthemodium mod)",
            38.0, 3.5, 0, false);
    public static final ToolValues MEGA_TOOL_VIBRANIUM = new ToolValues(BUILDER, "mega_tool_vibranium", "Mega Tool - Vibranium (only with the Allthemodium mod)",
            48.0, 3.5, 0, false);
    public static final ToolValues MEGA_TOOL_UNOBTAINIUM = new ToolValues(BUILDER, "mega_tool_unobtainium", "Mega Tool - Unobtainium (only with the Allthemodium mod)",
            60.0, 3.5, 0, false);

    /** Every tool section, in the order of the file. */
    public static final List<ToolValues> ALL = List.of(
            STONE_PAXEL, IRON_PAXEL, DIAMOND_PAXEL, NETHERITE_PAXEL,
            MEGA_TOOL, MEGA_TOOL_ALLTHEMODIUM, MEGA_TOOL_VIBRANIUM, MEGA_TOOL_UNOBTAINIUM
    );

    /**
     * Built after every ToolValues above, so all sections are part of the spec.
     */
    static final ModConfigSpec SPEC = BUILDER.build();

    private StartupConfig() {
    }

    /**
     * Raises former defaults to the current ones: a value is only replaced while it is
     * still exactly the former default, so intentional customizations stay.
     */
    static void update() {
        // Runs once at construction; the version stops it from running again.
        int version = CONFIG_VERSION.get();
        if (version >= VERSION) {
            return;
        }

        // This damage default was raised only for files older than version 2.
        if (version < 2) {
            raiseOldDefault(MEGA_TOOL.attackDamage, OLD_MEGA_TOOL_DAMAGE, "Mega Tool attack damage");
        }

        // The speed defaults are raised for every file below VERSION, so version 1 and 2 files
        // both get them.
        raiseOldDefault(NETHERITE_PAXEL.attackSpeed, OLD_NETHERITE_PAXEL_SPEED, "Netherite Paxel attack speed");

        for (ToolValues mega : List.of(MEGA_TOOL, MEGA_TOOL_ALLTHEMODIUM, MEGA_TOOL_VIBRANIUM, MEGA_TOOL_UNOBTAINIUM)) {
            raiseOldDefault(mega.attackSpeed, OLD_MEGA_TOOL_SPEED, "attack speed of " + mega.name);
        }

        // Saved only after every raise, so a crash beforehand repeats the whole update next start.
        CONFIG_VERSION.set(VERSION);
        SPEC.save();
    }

    private static void raiseOldDefault(ModConfigSpec.DoubleValue value, double oldDefault, String what) {
        // Exact comparison: a value differing even a little from the old default is kept as
        // customized.
        if (value.get() != oldDefault) {
            return;
        }
        value.set(value.getDefault());
        MegaTools.LOGGER.info("megatools-startup.toml: {} raised from {} to {} (new default)", what, oldDefault, value.getDefault());
    }

    /** Stats of one tool. */
    public static final class ToolValues {
        /** Default mining speed relative to the vanilla tool of the same tier. */
        public static final double DEFAULT_SPEED_MULTIPLIER = 1.2;

        /** Section name of this tool. */
        public final String name;

        public final ModConfigSpec.DoubleValue attackDamage;
        public final ModConfigSpec.DoubleValue attackSpeed;
        public final ModConfigSpec.IntValue durability;
        /** Only the paxels have one: 0 = cannot mine, 2 = twice as fast; {@code null} for the Mega Tools. */
        public final ModConfigSpec.DoubleValue miningSpeedMultiplier;

        /**
         * Pushes its own section and pops it at the end; sections appear in the file in
         * construction order.
         */
        private ToolValues(ModConfigSpec.Builder builder, String section, String displayName,
                           double defaultDamage, double defaultAttackSpeed, int defaultDurability,
                           boolean hasSpeed) {
            name = section;
            builder.comment(displayName + " stats (restart required after changes)").push(section);

            attackDamage = builder
                    .comment("Total attack damage, as shown in the tooltip.")
                    .defineInRange("attackDamage", defaultDamage, 1.0, 10000.0);
            attackSpeed = builder
                    .comment(
                            "Attacks per second, as shown in the tooltip. 1.6 = sword speed,",
                            "0.8 = slow like an axe, 4.0 = no cooldown (like an empty hand).")
                    .defineInRange("attackSpeed", defaultAttackSpeed, 0.1, 20.0);
            // Only paxels get a mining speed multiplier, and their durability must be at least 1.
            if (hasSpeed) {
                durability = builder
                        .comment("Maximum durability. Default = combined durability of the vanilla tools it replaces.")
                        .defineInRange("durability", defaultDurability, 1, 1000000);
                miningSpeedMultiplier = builder
                        .comment(
                                "Mining speed relative to the vanilla tool of the same tier.",
                                "1.2 = 20% faster (default), 0.5 = half as fast, 2.0 = twice as fast, 0 = cannot mine.")
                        .defineInRange("miningSpeedMultiplier", DEFAULT_SPEED_MULTIPLIER, 0.0, 2.0);
            } else {
                // Mega Tools allow 0 for unbreakable.
                durability = builder
                        .comment("Maximum durability. 0 = unbreakable (default).")
                        .defineInRange("durability", defaultDurability, 0, 1000000);
                miningSpeedMultiplier = null;
            }
            builder.pop();
        }
    }
}
