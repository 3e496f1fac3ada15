// Stand-in host: FML's loading of the mod, one integrated server and one client, ticks, input, payloads and sync.
package standin;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;
import io.netty.buffer.Unpooled;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.IContainerFactory;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;

public final class Host {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** Players see each other's payloads within this many blocks. */
    public static final double TRACKING_RANGE = 64;

    public static final EventBus MOD_BUS = new EventBus();
    public static ModContainer mod;
    public static final RegisterKeyMappingsEvent KEYS = new RegisterKeyMappingsEvent();
    public static final RegisterMenuScreensEvent SCREENS = new RegisterMenuScreensEvent();
    public static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();
    public static final CommandDispatcher<CommandSourceStack> CLIENT_COMMANDS = new CommandDispatcher<>();
    public static final List<RecipeHolder<?>> RECIPES = new ArrayList<>();
    public static final RegisterGuiLayersEvent GUI_LAYERS = new RegisterGuiLayersEvent();
    public static final RegisterClientExtensionsEvent CLIENT_EXTENSIONS = new RegisterClientExtensionsEvent();
    /**
     * This event is posted only for client resources, where NeoForge also posts it for server data
     * packs.
     */
    public static final AddPackFindersEvent PACK_FINDERS = new AddPackFindersEvent(PackType.CLIENT_RESOURCES);
    public static final RegisterItemDecorationsEvent ITEM_DECORATIONS = new RegisterItemDecorationsEvent();
    public static final RegisterRenderStateModifiersEvent RENDER_STATE_MODIFIERS = new RegisterRenderStateModifiersEvent();

    public static MinecraftServer server;
    /** The player joined with the client; others joined with {@link #joinRemote} have no client. */
    public static ServerPlayer player;
    public static final Minecraft mc = Minecraft.getInstance();
    private static final List<Runnable> serverQueue = new ArrayList<>();
    private static final List<Runnable> clientQueue = new ArrayList<>();
    private static final List<Runnable> clientInput = new ArrayList<>();
    private static boolean loaded;

    private Host() {
    }

    /** Loads the mod once per JVM, as FML does, and reads the data. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        // Vanilla content registers itself when its classes load.
        List.of(Items.AIR, Blocks.AIR, RecipeSerializer.SHAPED_RECIPE, RecipeType.CRAFTING, Enchantments.EFFICIENCY,
                net.minecraft.world.damagesource.DamageTypes.GENERIC);
        mod = ModList.get().getModContainerById("megatools").orElseThrow();
        new com.ixvorio.megatools.MegaTools(MOD_BUS, mod);
        new com.ixvorio.megatools.MegaToolsClient(MOD_BUS, mod);
        // RegisterEvent goes out only for these six registries, in this order, where NeoForge
        // posts one for every registry.
        for (Registry<?> registry : List.of(BuiltInRegistries.DATA_COMPONENT_TYPE, BuiltInRegistries.BLOCK,
                BuiltInRegistries.ITEM, BuiltInRegistries.MENU, BuiltInRegistries.RECIPE_SERIALIZER,
                BuiltInRegistries.CREATIVE_MODE_TAB)) {
            MOD_BUS.post(new RegisterEvent(registry.key(), registry));
        }
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        MOD_BUS.post(setup);
        setup.runEnqueuedWork();
        MOD_BUS.post(KEYS);
        MOD_BUS.post(SCREENS);
        for (Event event : List.of(GUI_LAYERS, CLIENT_EXTENSIONS, PACK_FINDERS, ITEM_DECORATIONS, RENDER_STATE_MODIFIERS)) {
            MOD_BUS.post(event);
        }
        GuiGraphicsExtractor.ITEM_DECORATORS.putAll(ITEM_DECORATIONS.decorators);
        PACK_FINDERS.getSources().forEach(mc.getResourcePackRepository()::addPackFinder);
        mc.getResourcePackRepository().reload();
        ClasspathResources resources = new ClasspathResources();
        // Tags load only for these five registries and only from the classpath's data folders,
        // where the game loads every registry's tags from the enabled data packs.
        for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                BuiltInRegistries.DAMAGE_TYPE, BuiltInRegistries.ENCHANTMENT, BuiltInRegistries.ENTITY_TYPE)) {
            TagLoader.loadTagsForRegistry(resources, registry);
        }
        resources.listResources("recipe", id -> id.getPath().endsWith(".json")).forEach(Host::readRecipe);
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(COMMANDS));
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(CLIENT_COMMANDS));
        PacketDistributor.sender = new PacketDistributor.Sender() {
            @Override
            public void toPlayer(ServerPlayer to, CustomPacketPayload payload) {
                // A payload for a player joined without a client is dropped, since only the main
                // player receives here; the game would send it to each player's connection.
                if (to == player) deliver(PayloadRegistrar.TO_CLIENT, payload, mc.player, clientQueue);
            }

            @Override
            public void toPlayersTrackingEntity(net.minecraft.world.entity.Entity entity, CustomPacketPayload payload) {
                for (ServerPlayer other : server.getPlayerList().getPlayers()) {
                    // Tracking here means the same level within a fixed 64 blocks, not the game's
                    // chunk-based entity tracking; the entity itself is skipped, as with
                    // NeoForge's sendToPlayersTrackingEntity.
                    if (other != entity && other.level() == entity.level()
                            && other.position().distanceTo(entity.position()) <= TRACKING_RANGE) {
                        toPlayer(other, payload);
                    }
                }
            }
        };
        ClientPacketDistributor.toServer = payload -> deliver(PayloadRegistrar.TO_SERVER, payload, player, serverQueue);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void readRecipe(Identifier file, Resource resource) {
        try (Reader reader = resource.openAsReader()) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            RecipeSerializer serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.parse(json.get("type").getAsString()));
            String path = file.getPath().substring("recipe/".length(), file.getPath().length() - ".json".length());
            RECIPES.add(new RecipeHolder(Identifier.fromNamespaceAndPath(file.getNamespace(), path),
                    (Recipe) serializer.codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow()));
        } catch (Exception e) {
            LOGGER.error("Couldn't read recipe {}", file, e);
        }
    }

    /** Encodes the payload with its type's stream codec, decodes it and hands it to the other side's handler. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(Map<Identifier, PayloadRegistrar.Registration<?>> registrations, CustomPacketPayload payload,
            Player receiver, List<Runnable> queue) {
        PayloadRegistrar.Registration registration = registrations.get(payload.type().id());
        if (registration == null || receiver == null) throw new IllegalStateException("No receiver for " + payload.type().id());
        // Encoding and decoding happen inside the sender's call, and the handler runs at once on
        // this thread, with no connection or network thread between the two sides.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buf, payload);
        Object decoded = registration.codec().decode(buf);
        registration.handler().handle(decoded, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                CompletableFuture<Void> done = new CompletableFuture<>();
                queue.add(() -> {
                    task.run();
                    done.complete(null);
                });
                return done;
            }
        });
    }

    /** Loads the mod if needed, starts a fresh world and joins a player with the client. */
    public static ServerPlayer start() {
        load();
        if (server != null) stop();
        server = new MinecraftServer();
        RECIPES.forEach(server.getRecipeManager()::add);
        ServerLevel overworld = server.overworld();
        mc.singleplayerServer = server;
        mc.level = new ClientLevel(Level.OVERWORLD, overworld.blockMap());
        mc.connection = new ClientPacketListener();
        PayloadRegistrar.TO_SERVER.values().forEach(r -> mc.connection.channels.add(r.type()));
        mc.gameMode = new MultiPlayerGameMode();
        mc.gameMode.server = new MultiPlayerGameMode.ServerSide() {
            @Override
            public void handleContainerClick(int containerId, int slotId, int button, ContainerInput input) {
                serverQueue.add(() -> {
                    if (player.containerMenu.containerId == containerId) player.containerMenu.clicked(slotId, button, input, player);
                });
            }

            @Override
            public void handleContainerButtonClick(int containerId, int buttonId) {
                serverQueue.add(() -> {
                    AbstractContainerMenu menu = player.containerMenu;
                    if (menu.containerId == containerId && menu.clickMenuButton(player, buttonId)) menu.broadcastChanges();
                });
            }

            @Override
            public void handleContainerClose(int containerId) {
                serverQueue.add(() -> {
                    if (player.containerMenu.containerId == containerId) player.doCloseContainer();
                });
            }
        };
        mc.player = new LocalPlayer(mc.level, "Player");
        mc.level.addFreshEntity(mc.player);
        player = new ServerPlayer(server, server.overworld(), "Player");
        login(player);
        mc.player.setId(player.getId());
        sync();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.player));
        return player;
    }

    /** Joins a player on the server only (another player's game, seen through payloads). */
    public static ServerPlayer join(String name) {
        return login(new ServerPlayer(server, server.overworld(), name));
    }

    private static ServerPlayer login(ServerPlayer joined) {
        server.overworld().addFreshEntity(joined);
        server.getPlayerList().addPlayer(joined);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));
        return joined;
    }

    /** Logs every player out and drops the world. */
    public static void stop() {
        if (mc.player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.player));
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
            server.getPlayerList().removePlayer(p);
        }
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerStoppingEvent(server));
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerStoppedEvent(server));
        mc.setScreen(null);
        mc.player = null;
        serverQueue.clear();
        clientQueue.clear();
        clientInput.clear();
        server = null;
    }

    /** One game tick: the client's, then the server's. */
    public static void tick() {
        if (mc.level != null) mc.level.setGameTime(mc.level.getGameTime() + 1);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        Looking.pick();
        runAll(clientInput);
        runAll(clientQueue);
        Mining.clientTick();
        if (mc.player != null) mc.player.updatingUsingItem();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        // Held modifiers are forgotten after each tick, so a later tick sees none unless pressKey
        // runs again.
        mc.controlDown = mc.shiftDown = mc.altDown = false;
        if (mc.screen != null) mc.screen.tick();

        // The server runs on the client's thread right after the client's tick, where the game
        // runs the integrated server on its own thread; payloads the server sends during this tick
        // are handled by the second drain of the client queue below, still within this call.
        runAll(serverQueue);
        server.tick();
        World.tick(server);
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) {
            for (int slot = 0; slot < p.getInventory().getContainerSize(); slot++) {
                ItemStack stack = p.getInventory().getItem(slot);
                if (!stack.isEmpty()) stack.getItem().inventoryTick(stack, p.level(), p, slot == 40 ? EquipmentSlot.OFFHAND : null);
            }
            p.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        server.runPendingTasks();
        sync();
        runAll(clientQueue);
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    private static void runAll(List<Runnable> queue) {
        while (!queue.isEmpty()) queue.remove(0).run();
    }

    /** What the game's sync does: the server's inventory, selected slot and open menu are copied to the client. */
    public static void sync() {
        if (mc.player == null) return;
        LocalPlayer local = mc.player;
        // Every slot is copied on each call, where the game sends only the slots that changed.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            local.getInventory().setItem(slot, player.getInventory().getItem(slot).copy());
        }
        local.getInventory().setSelectedSlot(player.getInventory().getSelectedSlot());
        local.setPos(player.getX(), player.getY(), player.getZ());
        local.setShiftKeyDown(player.isShiftKeyDown());
        AbstractContainerMenu open = player.containerMenu;
        if (open == player.inventoryMenu) {
            if (local.containerMenu != local.inventoryMenu) {
                local.containerMenu = local.inventoryMenu;
                mc.setScreen(null);
            }
        } else if (local.containerMenu.containerId == open.containerId) {
            local.containerMenu.initializeContents(open.getItems(), open.getCarried());
        }
    }

    /** The server opened a menu: builds the client menu from the extra data and its screen, as the game's packet does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void menuOpened(ServerPlayer opener, AbstractContainerMenu menu, Component title,
            Consumer<RegistryFriendlyByteBuf> extraData) {
        // Menus opened for players joined without a client get no client menu or screen.
        if (opener != player) return;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        extraData.accept(buf);
        MenuType type = menu.getType();
        AbstractContainerMenu clientMenu = type.constructor() instanceof IContainerFactory factory
                ? factory.create(menu.containerId, mc.player.getInventory(), buf)
                : type.create(menu.containerId, mc.player.getInventory());
        mc.player.containerMenu = clientMenu;
        clientMenu.initializeContents(menu.getItems(), menu.getCarried());
        MenuScreens.ScreenConstructor constructor = SCREENS.screens.get(type);
        mc.setScreen(constructor == null ? null : constructor.create(clientMenu, mc.player.getInventory(), title));
    }

    // Input, queued for the client's next tick.

    /** A key press: to the open screen, else it clicks every key mapping bound to it whose modifier is held. */
    public static void pressKey(int key, boolean ctrl, boolean shift, boolean alt) {
        clientInput.add(() -> {
            mc.controlDown = ctrl;
            mc.shiftDown = shift;
            mc.altDown = alt;
            if (mc.screen != null) {
                int mods = (ctrl ? 2 : 0) | (shift ? 1 : 0) | (alt ? 4 : 0);
                mc.screen.keyPressed(new KeyEvent(key, 0, mods));
                return;
            }
            for (KeyMapping mapping : allKeyMappings()) {
                if (mapping.getKey().getValue() == key && mapping.getKeyModifier().isActive(mapping.getKeyConflictContext())) {
                    mapping.clickCount++;
                }
            }
        });
    }

    /** Queues client input (a click, a held key) for the client's next tick. */
    public static void input(Runnable action) { clientInput.add(action); }

    /** A game action sent by the client: runs on the server's next tick, in order with payloads. */
    public static void toServer(Runnable action) { serverQueue.add(action); }

    public static List<KeyMapping> allKeyMappings() {
        List<KeyMapping> all = new ArrayList<>(KEYS.mappings);
        // Only these four vanilla mappings are known here, besides the mod's; the game's options
        // have many more.
        all.addAll(List.of(mc.options.keyAttack, mc.options.keyUse, mc.options.keyPickItem, mc.options.keyInventory));
        return all;
    }

    /** Runs a server command as the joined player; false when it did not parse. */
    public static boolean command(String line) {
        try {
            COMMANDS.execute(line, new CommandSourceStack(player));
            return true;
        } catch (CommandSyntaxException e) {
            return false;
        }
    }

    /** Runs a client command as the local player; false when it did not parse. */
    public static boolean clientCommand(String line, CommandSourceStack source) {
        try {
            CLIENT_COMMANDS.execute(line, source);
            return true;
        } catch (CommandSyntaxException e) {
            return false;
        }
    }
}
