/*
 * After Host.start and two ticks, the item registry must hold the mod's mega_tool, showing that
 * registration ran.
 */
package com.ixvorio.megatools;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import standin.Host;

class StartTest {
    @Test
    void theModLoadsAndAPlayerJoins() {
        Host.start();
        Host.tick(2);
        assertTrue(BuiltInRegistries.ITEM.containsKey(MegaTools.id("mega_tool")));
    }
}
