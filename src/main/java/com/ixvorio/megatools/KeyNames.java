package com.ixvorio.megatools;

/**
 * Translation keys of the key mappings.
 */
public final class KeyNames {
    /**
     * Each value must match a key in the language files, or the controls screen shows the raw key.
     */
    public static final String OPEN_GUI = "key.megatools.open_gui";

    public static final String SWITCH_PLATE = "key.megatools.switch_plate";

    public static final String SWAP_TOOL = "key.megatools.swap_tool";

    public static final String SWAP_LAST = "key.megatools.swap_last";

    /** Keys of the per-tool toggle mappings are {@code TOGGLE_PREFIX + toggle id}. */
    public static final String TOGGLE_PREFIX = "key.megatools.toggle.";

    private KeyNames() {}
}
