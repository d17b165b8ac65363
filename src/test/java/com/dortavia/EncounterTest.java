/*
 * Tests how encounters between Nyu and the player end: what Nyu gives and says when it wins, and
 * how a lethal blow plays out before and after permanent death is unlocked. Also covered are
 * hardcore and peaceful limits, the diamonds unlock itself, and the mod's advancements. Results
 * are read from saved data, the last chat line, item entities dropped near the player and the
 * player's advancement progress.
 */
package com.dortavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavia.advancement.RivalAdvancements;
import com.dortavia.entity.NyuEntity;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.Test;

class EncounterTest {
    private static final ResourceLocation DIAMONDS = new ResourceLocation("minecraft", "story/mine_diamond");

    /**
     * Looks the advancement up by id and reports whether the player's progress on it is complete.
     */
    private static boolean done(ServerPlayer player, ResourceLocation id) {
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(id);
        return player.m_8960_().m_135996_(advancement).m_8193_();
    }

    /**
     * Sums stack counts, not entities. Matching item entities inside the player's box grown by 1.0
     * therefore count 2 whether the items lie in one stack or two.
     */
    private static int gifts(TestWorld world, Item item) {
        return world.level.m_6443_(ItemEntity.class, world.steve.m_20191_().m_82400_(1.0), gift -> gift.m_32055_().m_150930_(item))
                .stream().mapToInt(gift -> gift.m_32055_().getCount()).sum();
    }

    @Test
    void aPlayerBeatenByNyuGetsFoodAChatLineAndAHumblingLesson() throws Exception {
        TestWorld world = new TestWorld(false);
        NyuEntity nyu = world.nyu(0.5, 1.5);
        world.steve.m_21153_(2.0F);
        // With the player at 2 health, one hit ends the fight. It drops 2 food items, sends the
        // chat line, grants HUMBLING_LESSON, counts one Nyu victory and starts an escape.
        assertTrue(nyu.m_7327_(world.steve));
        assertEquals(2, gifts(world, Items.f_42406_));
        assertEquals("Nyu: La próxima vez hazlo mejor.", world.lastChat());
        assertTrue(done(world.steve, RivalAdvancements.HUMBLING_LESSON));
        assertEquals(1, world.data().getNyuVictories());
        assertTrue(nyu.isEscaping());

        world.data().setProgressStage(5);
        world.steve.m_21153_(2.0F);
        // Zeroing f_19802_ lets the second hit land like the first, so only the stage-5 change
        // differs and the gift becomes the other item.
        world.steve.f_19802_ = 0;
        nyu.m_7327_(world.steve);
        assertEquals(2, gifts(world, Items.f_42677_));
    }

    @Test
    void beforeDiamondsALethalBlowLetsNyuEscapeAndCountsAsThePlayersVictory() throws Exception {
        for (boolean hardcore : new boolean[] {false, true}) {
            TestWorld world = new TestWorld(hardcore);
            NyuEntity nyu = world.nyu(0.5, 1.5);
            // Before the unlock, 100 damage from the player leaves Nyu at 1 health, present and
            // escaping. It counts one player victory with FIRST_VICTORY, in normal and hardcore
            // alike.
            nyu.hurt(new DamageSource(world.steve), 100.0F);
            assertEquals(1.0F, nyu.m_21223_());
            assertFalse(nyu.isRemoved());
            assertTrue(nyu.isEscaping());
            assertEquals(1, world.data().getPlayerVictories());
            assertTrue(done(world.steve, RivalAdvancements.FIRST_VICTORY));
        }

        TestWorld killed = new TestWorld(false);
        NyuEntity nyu = killed.nyu(0.5, 1.5);
        // Damage built with a null entity and the tag does kill Nyu. Saved data still marks it
        // alive, with stage raised to 1.
        nyu.hurt(new DamageSource(null, DamageTypeTags.f_268738_), 1000.0F);
        assertTrue(nyu.isRemoved());
        assertEquals(1, killed.data().getProgressStage());
        assertTrue(killed.data().isAlive());
    }

    @Test
    void afterDiamondsNyuDiesForGoodInHardcoreAndRespawnsStrongerOtherwise() throws Exception {
        for (boolean hardcore : new boolean[] {false, true}) {
            TestWorld world = new TestWorld(hardcore);
            world.data().unlockPermanentDeath();
            NyuEntity nyu = world.nyu(0.5, 1.5);
            // After the unlock the same blow removes Nyu. In hardcore, saved data records it dead,
            // refuses automatic spawn even at Long.MAX_VALUE and keeps stage 0. Otherwise Nyu can
            // return, at stage 1.
            nyu.hurt(new DamageSource(world.steve), 100.0F);
            assertTrue(nyu.isRemoved());
            assertEquals(1, world.data().getPlayerVictories());
            assertEquals(!hardcore, world.data().isAlive());
            assertEquals(!hardcore, world.data().canAutoSpawn(Long.MAX_VALUE));
            assertEquals(hardcore ? 0 : 1, world.data().getProgressStage());
        }

        TestWorld world = new TestWorld(false);
        world.data().unlockPermanentDeath();
        NyuEntity dying = world.nyu(0.5, 1.5);
        dying.m_21153_(0.0F); // the game ticks a dead mob until its death animation ends
        // Posting the death event directly covers a death that did not pass through hurt; one tick
        // must then clear the spawned flag.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(dying, new DamageSource(world.steve)));
        world.tick(1);
        assertFalse(world.data().isSpawned());
    }

    @Test
    void inHardcoreNyuLeavesPlayersThreeHeartsAndInPeacefulItsHitsAreCancelled() throws Exception {
        TestWorld hardcore = new TestWorld(true);
        NyuEntity nyu = hardcore.nyu(0.5, 1.5);
        hardcore.steve.m_21153_(8.0F);
        nyu.m_7327_(hardcore.steve);
        // From 8 health the hit leaves 6, not the 5 a 3-point hit as in CombatTest would give. A
        // second hit with f_19802_ reset also leaves 6.
        assertEquals(6.0F, hardcore.steve.m_21223_());
        hardcore.steve.f_19802_ = 0;
        nyu.m_7327_(hardcore.steve);
        assertEquals(6.0F, hardcore.steve.m_21223_());
        assertEquals(1, hardcore.data().getNyuVictories()); // the escaping Nyu does not count a second win
        hardcore.tick(300);
        assertEquals(1, hardcore.data().getNyuVictories()); // nor does it come back for one before its cooldown ends

        TestWorld peaceful = new TestWorld(false);
        peaceful.server.setDifficulty(Difficulty.PEACEFUL);
        NyuEntity calm = peaceful.nyu(0.5, 1.5);
        // In peaceful the hit returns false, health stays at 20 and Nyu escapes instead.
        assertFalse(calm.m_7327_(peaceful.steve));
        assertEquals(20.0F, peaceful.steve.m_21223_());
        assertTrue(calm.isEscaping());
    }

    @Test
    void miningDiamondsUnlocksPermanentDeathEvenWhenEarnedBeforeTheMod() throws Exception {
        TestWorld world = new TestWorld(false);
        Advancement diamonds = world.server.m_129889_().m_136041_(DIAMONDS);
        // Awarding the criterion through the player's advancements unlocks permanent death at
        // once.
        world.steve.m_8960_().m_135988_(diamonds, "diamond");
        assertTrue(world.data().isPermanentDeathUnlocked());

        TestWorld earlier = new TestWorld(false);
        // Granting the criterion on the progress object alone does not unlock anything
        // immediately; the unlock only happens during the 100 ticks that follow.
        earlier.steve.m_8960_().m_135996_(earlier.server.m_129889_().m_136041_(DIAMONDS)).grant("diamond"); // no event seen
        assertFalse(earlier.data().isPermanentDeathUnlocked());
        earlier.tick(100);
        assertTrue(earlier.data().isPermanentDeathUnlocked());
    }

    @Test
    void theModsAdvancementsLoadFromItsDataAndAreAwarded() throws Exception {
        TestWorld world = new TestWorld(false);
        NyuEntity nyu = world.nyu(0.5, 1.5);
        // Captures stderr during the first hit, so the test can reject a "was not loaded" warning
        // while FIRST_ENCOUNTER is granted.
        String log = TestWorld.stderrOf(() -> nyu.hurt(new DamageSource(world.steve), 1.0F));
        assertTrue(done(world.steve, RivalAdvancements.FIRST_ENCOUNTER));
        assertFalse(log.contains("was not loaded"), log);
        for (ResourceLocation id : new ResourceLocation[] {RivalAdvancements.FIRST_VICTORY, RivalAdvancements.HUMBLING_LESSON,
                RivalAdvancements.WORTHY_RIVAL, RivalAdvancements.TRUE_RIVALRY}) {
            assertNotNull(world.server.m_129889_().m_136041_(id), id.toString());
        }

        world.data().setProgressStage(5);
        // Stage 5 plus three player victories recorded at time 0 are enough for awardPlayerVictory
        // to grant both WORTHY_RIVAL and TRUE_RIVALRY.
        for (int victory = 0; victory < 3; victory++) world.data().recordPlayerVictory(0L);
        RivalAdvancements.awardPlayerVictory(world.steve, world.data());
        assertTrue(done(world.steve, RivalAdvancements.WORTHY_RIVAL));
        assertTrue(done(world.steve, RivalAdvancements.TRUE_RIVALRY));
    }
}
