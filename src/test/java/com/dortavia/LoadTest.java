/*
 * Loads the mod into a TestWorld, then checks that the container "rival" exists, that
 * ModEntities.NYU is the same object the registry returns for rival:nyu, that a newly made Nyu has
 * the expected base values, and that the command and the tick handler are reachable through the
 * server.
 */
package com.dortavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavia.entity.ModEntities;
import com.dortavia.entity.NyuEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class LoadTest {
    @Test
    void theLoaderConstructsTheModRegistersNyuAndReachesItsHandlers() throws Exception {
        TestWorld world = new TestWorld(false);
        assertTrue(ModList.get().getModContainerById("rival").isPresent());
        assertSame(ModEntities.NYU.get(), ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("rival", "nyu")));

        // The values are compared exactly or within 1.0E-9, so any change to Nyu's base value from
        // m_21233_ or its attributes f_22279_, f_22281_ and f_22277_ fails here.
        NyuEntity nyu = ModEntities.NYU.get().m_20615_(world.level);
        assertEquals(20.0F, nyu.m_21233_());
        assertEquals(0.28, nyu.getAttributeValue(Attributes.f_22279_), 1.0E-9);
        assertEquals(3.0, nyu.getAttributeValue(Attributes.f_22281_), 1.0E-9);
        assertEquals(24.0, nyu.getAttributeValue(Attributes.f_22277_), 1.0E-9);

        assertEquals(1, world.run("rival status")); // DortaVia registered /rival on RegisterCommandsEvent
        world.tick(100); // ForgeModEvents hands the overworld tick to the spawner
        assertTrue(world.data().isSpawned());
    }
}
