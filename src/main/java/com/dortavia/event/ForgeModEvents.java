/*
 * Handles two Forge bus events. A server player earning minecraft:story/mine_diamond calls
 * unlockPermanentDeath on the saved data of the level from m_284548_. The end phase of each
 * server-side level tick runs RivalSpawner.tick for that level.
 */
package com.dortavia.event;

import com.dortavia.world.RivalSavedData;
import com.dortavia.world.RivalSpawner;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "rival", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ForgeModEvents {
    private static final ResourceLocation DIAMONDS_ADVANCEMENT =
            new ResourceLocation("minecraft", "story/mine_diamond");

    private ForgeModEvents() {
    }

    @SubscribeEvent
    public static void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && DIAMONDS_ADVANCEMENT.equals(event.getAdvancement().m_138327_())) {
            RivalSavedData.get(player.m_284548_()).unlockPermanentDeath();
        }
    }

    @SubscribeEvent
    public static void onOverworldTick(TickEvent.LevelTickEvent event) {
        // The event fires in both start and end phases, so the phase test limits the spawner to
        // one call per level per tick; client levels fail the ServerLevel test, and every server
        // level passes, not only the overworld.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level) {
            RivalSpawner.tick(level);
        }
    }
}
