// Stand-in for Minecraft 1.20.1: DamageTypeTags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    TagKey<DamageType> f_268738_ = TagKey.m_203882_(ResourceKey.create("minecraft:damage_type"),
            new ResourceLocation("minecraft", "bypasses_invulnerability"));
}
