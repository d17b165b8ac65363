// Stand-in for Minecraft 1.20.1: AttributeInstance.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) { this.baseValue = baseValue; }

    public void m_22100_(double value) { baseValue = value; }
    /**
     * No modifiers applied, unlike Minecraft.
     */
    public double getValue() { return baseValue; }
}
