// Stand-in for Minecraft 1.20.1: ArmorItem.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ArmorItem extends Item {
    private final EquipmentSlot slot;
    private final Multimap<Attribute, AttributeModifier> modifiers;

    public ArmorItem(EquipmentSlot slot, int defense, float toughness) {
        super(UseAnim.NONE);
        this.slot = slot;
        // Only armour and toughness are given here, whereas Minecraft's netherite pieces also
        // grant knockback resistance.
        modifiers = ImmutableMultimap.of(
                Attributes.f_22284_, new AttributeModifier(defense, AttributeModifier.Operation.ADDITION),
                Attributes.f_22285_, new AttributeModifier(toughness, AttributeModifier.Operation.ADDITION));
    }

    public EquipmentSlot getEquipmentSlot() { return slot; }

    @Override
    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
        return slot == this.slot ? modifiers : super.getDefaultAttributeModifiers(slot);
    }
}
