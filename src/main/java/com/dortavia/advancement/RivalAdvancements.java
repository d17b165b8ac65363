/*
 * Grants this mod's advancements to a server player by awarding, one by one, the criteria the
 * player's progress lists for each. Player wins also grant the first-encounter advancement, and
 * add WORTHY_RIVAL at progress stage 5 or more and TRUE_RIVALRY at 3 or more recorded player
 * victories. Nyu wins add HUMBLING_LESSON on top of the first encounter.
 */
package com.dortavia.advancement;

import com.dortavia.DortaVia;
import com.dortavia.world.RivalSavedData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class RivalAdvancements {

    public static final ResourceLocation FIRST_ENCOUNTER = id("first_encounter");
    public static final ResourceLocation FIRST_VICTORY = id("first_victory");
    public static final ResourceLocation HUMBLING_LESSON = id("humbling_lesson");
    public static final ResourceLocation WORTHY_RIVAL = id("worthy_rival");
    public static final ResourceLocation TRUE_RIVALRY = id("true_rivalry");

    private RivalAdvancements() {
    }

    public static void awardFirstEncounter(ServerPlayer player) {
        award(player, FIRST_ENCOUNTER);
    }

    public static void awardPlayerVictory(
            ServerPlayer player,
            RivalSavedData data) {
        awardFirstEncounter(player);
        award(player, FIRST_VICTORY);
        if (data.getProgressStage() >= 5) {
            award(player, WORTHY_RIVAL);
        }
        if (data.getPlayerVictories() >= 3) {
            award(player, TRUE_RIVALRY);
        }
    }

    public static void awardNyuVictory(ServerPlayer player) {
        awardFirstEncounter(player);
        award(player, HUMBLING_LESSON);
    }

    /**
     * An id with no loaded advancement is logged and skipped, so a missing definition never throws
     * into the event handler that asked for it.
     */
    private static void award(
            ServerPlayer player,
            ResourceLocation id) {
        Advancement advancement = player.f_8924_
                .m_129889_()
                .m_136041_(id);
        if (advancement == null) {
            DortaVia.LOGGER.warn(
                    "[RIVAL] Advancement {} was not loaded",
                    id);
            return;
        }
        AdvancementProgress progress = player.m_8960_()
                .m_135996_(advancement);
        // The criterion names are copied into a list before any m_135988_ call, so the loop walks
        // a fixed snapshot taken up front.
        for (String criterion : toList(progress.m_8219_())) {
            player.m_8960_().m_135988_(advancement, criterion);
        }
    }

    private static List<String> toList(Iterable<String> criteria) {
        List<String> result = new ArrayList<>();
        criteria.forEach(result::add);
        return result;
    }

    /**
     * Example: id("first_victory") gives the location rival:first_victory, since MOD_ID is rival.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation(
                DortaVia.MOD_ID,
                path);
    }
}
