// Stand-in for Minecraft's RangedAttribute: an attribute clamped to min..max (maxValue stays a writable, non-constant field).
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends Attribute {
    private final double minValue;
    private double maxValue;

    /**
     * Unlike Minecraft, nothing checks min <= default <= max.
     */
    public RangedAttribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        super(descriptionId, defaultValue);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getMaxValue() { return maxValue; }

    @Override
    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value));
    }
}
