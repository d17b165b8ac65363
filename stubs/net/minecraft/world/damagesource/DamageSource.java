// Stand-in for Minecraft 1.20.1: DamageSource.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity entity;
    private final Set<TagKey<DamageType>> tags;

    /** A source caused by the entity (null for none), carrying the given damage-type tags. */
    @SafeVarargs
    public DamageSource(Entity entity, TagKey<DamageType>... tags) {
        this.entity = entity;
        this.tags = Set.of(tags);
    }

    public Entity m_7639_() { return entity; }
    public boolean m_269533_(TagKey<DamageType> tag) { return tags.contains(tag); }
}
