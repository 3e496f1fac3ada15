// Stand-in for Minecraft's Attribute: a named numeric stat with a default value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;

    /**
     * defaultValue is dropped here; Minecraft keeps it for getDefaultValue.
     */
    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
    }

    public String getDescriptionId() { return descriptionId; }

    public double sanitizeValue(double value) {
        return value;
    }
}
