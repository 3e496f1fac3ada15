// Stand-in for Iris's IrisApi: whether a shader pack is in use (only while iris is listed as loaded); a run selects one as a player does in Iris's menu.
package net.irisshaders.iris.api.v0;

import net.neoforged.fml.ModList;

public final class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();
    public boolean shaderPackInUse;

    public static IrisApi getInstance() {
        return INSTANCE;
    }

    public boolean isShaderPackInUse() {
        return shaderPackInUse && ModList.get().isLoaded("iris");
    }
}
