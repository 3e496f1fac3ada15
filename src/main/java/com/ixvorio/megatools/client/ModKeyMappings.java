/*
 * Defines the mod's key bindings under one category, registers them with NeoForge, and offers
 * checks for whether a binding's modifier is satisfied. Four bindings default to R in the in-game
 * context and differ only by modifier, so callers must pair a key press with modifierMatches to
 * tell them apart. The ability toggles come one per AbilityToggles name and start unbound, and
 * toggleModifierMatches gives them a looser check.
 */
package com.ixvorio.megatools.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.ixvorio.megatools.KeyNames;
import com.ixvorio.megatools.MegaTools;
import com.ixvorio.megatools.tool.AbilityToggles;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public final class ModKeyMappings {
    public static final KeyMapping.Category CATEGORY = new KeyMapping.Category(MegaTools.id("megatools"));

    /**
     * Ctrl+R; SWITCH_PLATE, SWAP_TOOL and SWAP_LAST below reuse R with Alt, no modifier and Shift.
     */
    public static final KeyMapping OPEN_GUI = new KeyMapping(
            KeyNames.OPEN_GUI,
            KeyConflictContext.IN_GAME,
            KeyModifier.CONTROL,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_R,
            CATEGORY);

    public static final KeyMapping SWITCH_PLATE = new KeyMapping(
            KeyNames.SWITCH_PLATE,
            KeyConflictContext.IN_GAME,
            KeyModifier.ALT,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_R,
            CATEGORY);

    public static final KeyMapping SWAP_TOOL = new KeyMapping(
            KeyNames.SWAP_TOOL,
            KeyConflictContext.IN_GAME,
            KeyModifier.NONE,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_R,
            CATEGORY);

    public static final KeyMapping SWAP_LAST = new KeyMapping(
            KeyNames.SWAP_LAST,
            KeyConflictContext.IN_GAME,
            KeyModifier.SHIFT,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_R,
            CATEGORY);

    /**
     * Filled while the class initialises; it must stay below CATEGORY, since static fields
     * initialise in order and createToggles would otherwise read a null category.
     */
    public static final KeyMapping[] TOGGLES = createToggles();

    private ModKeyMappings() {
    }

    private static KeyMapping[] createToggles() {
        KeyMapping[] keys = new KeyMapping[AbilityToggles.NAMES.length];
        for (int i = 0; i < keys.length; i++) {
            // Entry i matches AbilityToggles.NAMES[i], is named with KeyNames.TOGGLE_PREFIX, and
            // uses InputConstants.UNKNOWN so it has no default key.
            keys[i] = new KeyMapping(
                    KeyNames.TOGGLE_PREFIX + AbilityToggles.NAMES[i],
                    KeyConflictContext.IN_GAME,
                    KeyModifier.NONE,
                    InputConstants.Type.KEYSYM,
                    InputConstants.UNKNOWN.getValue(),
                    CATEGORY);
        }
        return keys;
    }

    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // The category is registered ahead of the bindings that name it.
        event.registerCategory(CATEGORY);
        event.register(OPEN_GUI);
        event.register(SWITCH_PLATE);
        event.register(SWAP_TOOL);
        event.register(SWAP_LAST);
        for (KeyMapping toggle : TOGGLES) {
            event.register(toggle);
        }
    }

    /**
     * Whether the key's configured modifier ({@code NONE} included) is currently satisfied.
     * {@code NONE} means "no ctrl, shift or alt held", which keeps the bindings sharing
     * one key distinct.
     */
    public static boolean modifierMatches(KeyMapping mapping) {
        KeyModifier modifier = mapping.getKeyModifier();
        // With Shift held, SWAP_TOOL (NONE) fails here while SWAP_LAST (SHIFT) passes, so Shift+R
        // fires only one of them.
        if (modifier == KeyModifier.NONE) {
            return !Minecraft.getInstance().hasControlDown()
                    && !Minecraft.getInstance().hasShiftDown()
                    && !Minecraft.getInstance().hasAltDown();
        }
        return modifier.isActive(mapping.getKeyConflictContext());
    }

    /**
     * Like {@link #modifierMatches}, but a {@code NONE}-modifier toggle matches whatever
     * modifiers are held.
     */
    public static boolean toggleModifierMatches(KeyMapping mapping) {
        KeyModifier modifier = mapping.getKeyModifier();
        // A toggle with no modifier still matches while Ctrl, Shift or Alt is held.
        return modifier == KeyModifier.NONE || modifier.isActive(mapping.getKeyConflictContext());
    }
}
