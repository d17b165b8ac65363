/*
 * Creates a deferred register for entity types in the "rival" namespace and adds one entry, "nyu",
 * built lazily from NyuEntity::new in the MISC category.
 */
package com.dortavia.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "rival");

    /**
     * The id string passed to m_20712_ repeats the namespace and path this entry is registered
     * under.
     */
    public static final RegistryObject<EntityType<NyuEntity>> NYU = ENTITY_TYPES.register(
            "nyu",
            () -> EntityType.Builder.m_20704_(NyuEntity::new, MobCategory.MISC)
                    .m_20699_(0.7F, 1.85F)
                    .m_20702_(10)
                    .m_20712_("rival:nyu")
    );

    private ModEntities() {
    }
}
