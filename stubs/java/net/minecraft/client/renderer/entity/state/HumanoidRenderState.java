// Stand-in for Minecraft's HumanoidRenderState: the per-frame state of a humanoid, with NeoForge's render data map.
package net.minecraft.client.renderer.entity.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.context.ContextKey;

public class HumanoidRenderState {
    public float attackTime;
    private final Map<ContextKey<?>, Object> renderData = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getRenderData(ContextKey<T> key) {
        return (T) renderData.get(key);
    }

    /** Stores the value; null removes it. */
    public <T> void setRenderData(ContextKey<T> key, T data) {
        if (data == null) renderData.remove(key);
        else renderData.put(key, data);
    }
}
