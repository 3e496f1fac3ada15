/*
 * Common entry point of the mod, constructed on both client and server. It first registers the
 * startup config and migrates its old defaults, then registers data components, blocks, items,
 * menus, recipes and the creative tab on the mod bus. Network payloads, game events and the common
 * config follow. Once common setup runs, it raises the attack damage attribute's maximum if some
 * tool tier needs more.
 */
package com.ixvorio.megatools;

import com.mojang.logging.LogUtils;
import com.ixvorio.megatools.block.ModBlocks;
import com.ixvorio.megatools.component.ModDataComponents;
import com.ixvorio.megatools.event.CommonEvents;
import com.ixvorio.megatools.items.ModCreativeModeTab;
import com.ixvorio.megatools.items.ModItems;
import com.ixvorio.megatools.items.ToolTier;
import com.ixvorio.megatools.menu.ModMenus;
import com.ixvorio.megatools.mixin.RangedAttributeAccessor;
import com.ixvorio.megatools.network.ModNetworking;
import com.ixvorio.megatools.recipe.ModRecipes;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@Mod(MegaTools.MODID)
public class MegaTools {
    public static final String MODID = "megatools";

    public static final Logger LOGGER = LogUtils.getLogger();

    public MegaTools(IEventBus modEventBus, ModContainer modContainer) {
        // A STARTUP config is loaded as soon as it is registered, which lets update() on the next
        // line read and rewrite the file.
        modContainer.registerConfig(ModConfig.Type.STARTUP, StartupConfig.SPEC);
        StartupConfig.update();

        ModDataComponents.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModMenus.register(modEventBus);
        ModRecipes.register(modEventBus);
        ModCreativeModeTab.register(modEventBus);

        modEventBus.addListener(ModNetworking::onRegisterPayloads);

        CommonEvents.register();
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // enqueueWork runs the change on the main thread after the parallel setup work, so the
        // shared vanilla attribute is not changed from several threads.
        modEventBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(MegaTools::raiseAttackDamageLimit));
    }

    /**
     * Raises the maximum of the attack damage attribute so that the highest configured
     * tool tier damage fits within it.
     */
    private static void raiseAttackDamageLimit() {
        // Starting at 0 means the maximum is only ever raised, never lowered.
        double needed = 0.0;
        // Takes the highest damage over all tiers. For example, tiers of 28 and 60 give 60.
        for (ToolTier tier : ToolTier.values()) {
            needed = Math.max(needed, tier.attackDamage());
        }

        // The limit changes only when a tier exceeds it. For example, a tier set to 3000 against a
        // maximum of 2048 raises it to 3000, while 60 leaves it as it is.
        if (Attributes.ATTACK_DAMAGE.value() instanceof RangedAttribute attribute && needed > attribute.getMaxValue()) {
            LOGGER.info("Raising the attack damage attribute limit from {} to {} (megatools-startup.toml)",
                    attribute.getMaxValue(), needed);
            ((RangedAttributeAccessor) attribute).megatools$setMaxValue(needed);
        }
    }

    /**
     * Builds an identifier in this mod's namespace. For example, "guide" becomes megatools:guide.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MODID, path);
    }
}
