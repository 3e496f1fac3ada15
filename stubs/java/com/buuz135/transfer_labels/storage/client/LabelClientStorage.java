// Stand-in for Transfer Labels' LabelClientStorage: the labels a client level knows, while transfer_labels is listed as loaded.
package com.buuz135.transfer_labels.storage.client;

import java.util.Map;
import java.util.WeakHashMap;

import com.buuz135.transfer_labels.storage.LabelStorage;
import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.fml.ModList;
import org.jspecify.annotations.Nullable;

public final class LabelClientStorage {
    private static final Map<ClientLevel, LabelStorage> STORAGES = new WeakHashMap<>();

    private LabelClientStorage() {
    }

    public static @Nullable LabelStorage getStorage(ClientLevel level) {
        return ModList.get().isLoaded("transfer_labels") ? STORAGES.computeIfAbsent(level, l -> new LabelStorage()) : null;
    }
}
