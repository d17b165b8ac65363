/*
 * Defines two item tag keys in the "rival" namespace, preferred_weapons and forbidden_for_nyu,
 * whose contents come from data tag files rather than code.
 */
package com.dortavia.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class ModTags {
    private ModTags() {
    }

    public static final class Items {
        public static final TagKey<Item> PREFERRED_WEAPONS = create("preferred_weapons");
        public static final TagKey<Item> FORBIDDEN_FOR_NYU = create("forbidden_for_nyu");

        private Items() {
        }

        /**
         * Builds each key against the registry key f_256913_ with a "rival" id, so both tags share
         * that namespace.
         */
        private static TagKey<Item> create(String name) {
            return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("rival", name));
        }
    }
}
