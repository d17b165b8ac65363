/*
 * Server-side combat tests. Each one builds fresh TestWorld instances with the false flag, which
 * EncounterTest uses for non-hardcore, places Nyu with nyu(x, z) and advances ticks before
 * asserting. The checks cover Nyu's RivalState, held items, target, health and position. Together
 * they cover reactions to a geared or bare player, healing chosen by health, shooting and
 * switching weapons by distance, escape direction, backing off after a hit, and which mobs Nyu
 * hunts, spares, flees or abandons.
 */
package com.dortavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavia.entity.NyuEntity;
import com.dortavia.entity.RivalState;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class CombatTest {
    /**
     * Fills EquipmentSlot.values() indices 2 to 5 with the four pieces, in order. In that enum,
     * MAINHAND and OFFHAND come first, so these indices are FEET through HEAD.
     */
    private static void wearDiamonds(TestWorld world) {
        Item[] pieces = {Items.f_42475_, Items.f_42474_, Items.f_42473_, Items.f_42472_};
        for (int i = 0; i < 4; i++) {
            world.steve.m_8061_(EquipmentSlot.values()[i + 2], new ItemStack(pieces[i]));
        }
        world.steve.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42388_));
    }

    @Test
    void nyuApproachesObservesRetreatsFromAStrongerPlayerAndDuelsAWeakerOne() throws Exception {
        TestWorld world = new TestWorld(false);
        wearDiamonds(world);
        NyuEntity nyu = world.nyu(0.5, 30.5);
        world.tick(10);
        // From z 30.5 against the geared player Nyu approaches; moved to z 12.5 it observes, and
        // at 5.5 it retreats and starts an escape.
        assertEquals(RivalState.APPROACHING, nyu.getRivalState());
        nyu.setPos(0.5, 64.0, 12.5);
        world.tick(10);
        assertEquals(RivalState.OBSERVING, nyu.getRivalState());
        nyu.setPos(0.5, 64.0, 5.5);
        world.tick(10);
        assertEquals(RivalState.RETREATING, nyu.getRivalState());
        assertTrue(nyu.isEscaping());

        TestWorld unarmed = new TestWorld(false);
        NyuEntity duelist = unarmed.nyu(0.5, 12.5);
        unarmed.tick(10);
        // Against the bare player, the same z 12.5 that gave OBSERVING above leads to COMBAT with
        // steve as the target. The player's gear alone decides the difference.
        assertEquals(RivalState.COMBAT, duelist.getRivalState());
        assertSame(unarmed.steve, duelist.m_5448_());

        TestWorld watched = new TestWorld(false);
        wearDiamonds(watched);
        NyuEntity watcher = watched.nyu(0.5, 20.5);
        watched.tick(100);
        assertEquals(RivalState.OBSERVING, watcher.getRivalState());
        // After 100 ticks from z 20.5 Nyu must still be observing and more than 8 blocks away, so
        // observing does not drift into close range.
        assertTrue(watcher.m_20270_(watched.steve) > 8.0F, "distance " + watcher.m_20270_(watched.steve));
    }

    @Test
    void nyuRecoversWithAGoldenAppleAPotionOrBreadByHowHurtItIs() throws Exception {
        TestWorld world = new TestWorld(false);
        float[] healths = {5.0F, 10.0F, 12.0F};
        for (float health : healths) {
            NyuEntity nyu = world.nyu(0.5, 40.5);
            nyu.m_21153_(health);
            world.tick(10);
            assertEquals(RivalState.RECOVERING, nyu.getRivalState());
            ItemStack used = nyu.m_21211_();
            // Health 5, 10 and 12 must each give RECOVERING with a different item in use. Only the
            // health-10 item must carry the potion checked through PotionUtils.
            assertTrue(used.m_150930_(health == 5.0F ? Items.f_42436_ : health == 10.0F ? Items.f_42589_ : Items.f_42406_));
            assertEquals(health == 10.0F, PotionUtils.m_43579_(used) == Potions.f_43623_);
            // The Nyu is dropped with m_146870_ before the next loop pass, so only one Nyu acts in
            // the shared world.
            nyu.m_146870_();
        }
        NyuEntity nyu = world.nyu(0.5, 40.5);
        nyu.m_21153_(5.0F);
        // At health 5, 28 ticks are enough to finish the item: the golden apple supplies counter
        // reaches 0, health reads 10, the effect is active and the offhand is empty again.
        world.tick(28);
        assertEquals(0, nyu.getGoldenAppleSupplies());
        assertEquals(10.0F, nyu.m_21223_());
        assertTrue(nyu.hasEffect(MobEffects.f_19605_));
        assertTrue(nyu.m_6844_(EquipmentSlot.OFFHAND).m_41619_());

        NyuEntity eater = world.nyu(0.5, 40.5);
        eater.m_21153_(12.0F);
        world.tick(40);
        // At health 12, 40 ticks must leave the food supplies counter at 2.
        assertEquals(2, eater.getFoodSupplies());
    }

    @Test
    void nyuShootsAimedArrowsAtRangeAndTakesItsSwordBackUpClose() throws Exception {
        TestWorld world = new TestWorld(false);
        NyuEntity nyu = world.nyu(0.5, 10.5);
        // forceDuel gives Nyu the target directly. At 10.5 blocks out, 12 ticks later it must hold
        // the ranged item. An arrow found within 3.0 of its box must carry base damage 2.25.
        nyu.forceDuel(world.steve);
        world.tick(12);
        assertTrue(nyu.m_21205_().m_150930_(Items.f_42411_));
        AbstractArrow arrow = world.level.m_6443_(AbstractArrow.class, nyu.m_20191_().m_82400_(3.0), a -> true).get(0);
        assertEquals(2.25, arrow.getBaseDamage(), 1.0E-9);
        Vec3 flight = arrow.m_20184_().m_82542_(1, 0, 1).m_82541_();
        // The arrow's flattened flight vector must have a dot product above 0.99 with (0, 0, -1),
        // meaning it was shot from z 10.5 back toward lower z.
        assertTrue(flight.m_82526_(new Vec3(0.0, 0.0, -1.0)) > 0.99, flight.toString());

        nyu.setPos(0.5, 64.0, 3.0);
        world.tick(10);
        // Moved to z 3.0, Nyu must have the melee item back in its main hand within 10 ticks.
        assertTrue(nyu.m_21205_().m_150930_(Items.f_42425_));

        TestWorld armed = new TestWorld(false);
        for (Item piece : new Item[] {Items.f_42468_, Items.f_42469_, Items.f_42470_, Items.f_42471_, Items.f_42383_}) {
            // Mob.m_147233_ chooses the slot for each piece, so the player is fully equipped with
            // these five items.
            armed.steve.m_8061_(Mob.m_147233_(new ItemStack(piece)), new ItemStack(piece));
        }
        NyuEntity archer = armed.nyu(0.5, 10.5);
        archer.m_6710_(armed.steve); // a match for its sword, though not for its bow
        armed.tick(10);
        // Against this player Nyu still keeps the bow and its target, as the inline comment says.
        assertTrue(archer.m_21205_().m_150930_(Items.f_42411_));
        assertSame(armed.steve, archer.m_5448_());
    }

    @Test
    void anEscapeWithoutAThreatRunsFromThePlayerNotFromAnEarlierThreat() throws Exception {
        TestWorld world = new TestWorld(false);
        NyuEntity nyu = world.nyu(6.5, 0.5);
        // The escape from the zombie at x 40.5 lasts one tick. concludeEncounterVictory then runs
        // while no threat is active.
        nyu.startEscapeFrom(world.spawn(TestWorld.ZOMBIE, 40.5, 0.5, 20.0F), 1);
        world.tick(2);
        nyu.concludeEncounterVictory();
        world.tick(15);
        // Ending above x 6.5 means Nyu moved away from lower x. It did not run back from the
        // zombie, which sits at higher x.
        assertTrue(nyu.m_20185_() > 6.5, nyu.m_20182_().toString());
    }

    @Test
    void afterAHitNyuBacksOffFromItsTarget() throws Exception {
        TestWorld world = new TestWorld(false);
        NyuEntity nyu = world.nyu(0.5, 1.7);
        nyu.forceDuel(world.steve);
        world.tick(1);
        // A first-tick hit from 1.7 blocks takes the player from 20, the untouched health seen in
        // the peaceful test, to 17: 3 points of damage.
        assertEquals(17.0F, world.steve.m_21223_());
        world.tick(8);
        // Eight ticks later the distance must exceed 2.3, more than the 1.7 start, so Nyu stepped
        // back after the hit.
        assertTrue(nyu.m_20270_(world.steve) > 2.3F, "distance " + nyu.m_20270_(world.steve));
    }

    @Test
    void nyuHuntsMonstersUnderItsStageCapAndFleesBiggerOnesUntilStage5() throws Exception {
        TestWorld world = new TestWorld(false);
        NyuEntity nyu = world.nyu(100.5, 0.5);
        TestWorld.Zombie zombie = world.spawn(TestWorld.ZOMBIE, 104.5, 0.5, 20.0F);
        world.tick(300);
        assertTrue(zombie.isRemoved());
        // The zombie 4 blocks away with 20 health is killed within 300 ticks, and kill progress
        // ends at 3.
        assertEquals(3, world.data().getNyuKillProgress());

        world.spawn(TestWorld.ZOMBIE, 105.5, 0.5, 100.0F);
        world.tick(10);
        // A 100-health zombie at the fresh world's stage makes Nyu escape with no target.
        assertTrue(nyu.isEscaping());
        assertNull(nyu.m_5448_());

        TestWorld stronger = new TestWorld(false);
        stronger.data().setProgressStage(5);
        NyuEntity veteran = stronger.nyu(100.5, 0.5);
        TestWorld.Zombie giant = stronger.spawn(TestWorld.ZOMBIE, 105.5, 0.5, 100.0F);
        stronger.tick(40);
        assertFalse(veteran.isEscaping());
        // With stage 5 set before spawning, the same 100-health zombie becomes the target instead,
        // and no escape starts.
        assertSame(giant, veteran.m_5448_());
    }

    @Test
    void nyuSparesNamedAndTameAnimalsAndDropsATargetItCannotReach() throws Exception {
        TestWorld world = new TestWorld(false);
        NyuEntity nyu = world.nyu(100.5, 0.5);
        TestWorld.Cow named = world.spawn(TestWorld.COW, 103.5, 0.5, 10.0F);
        named.m_6593_(Component.m_237113_("Bessie"));
        TestWorld.Wolf tame = world.spawn(TestWorld.WOLF, 100.5, 3.5, 8.0F);
        tame.setTame(true);
        world.tick(100);
        assertNull(nyu.m_5448_());
        assertEquals(10.0F, named.m_21223_());
        // The cow named through m_6593_ and the wolf set tame must keep their full 10 and 8
        // health, and neither may become the target.
        assertEquals(8.0F, tame.m_21223_());

        // Builds a stone wall at x 103, z from -6 to 6 and y from 64 to 67, between Nyu at x 100.5
        // and the zombie at 106.5.
        for (int z = -6; z <= 6; z++) {
            for (int y = 64; y < 68; y++) world.level.setBlock(new BlockPos(103, y, z), Blocks.STONE);
        }
        TestWorld.Zombie walledIn = world.spawn(TestWorld.ZOMBIE, 106.5, 0.5, 20.0F);
        world.tick(40);
        // The walled-in zombie is picked within 40 ticks but dropped within the next 200. Its
        // health stays at 20, and Nyu does not treat the loss as a reason to escape.
        assertSame(walledIn, nyu.m_5448_());
        world.tick(200);
        assertNull(nyu.m_5448_());
        assertEquals(20.0F, walledIn.m_21223_());
        assertFalse(nyu.isEscaping());

        TestWorld open = new TestWorld(false);
        NyuEntity archer = open.nyu(100.5, 0.5);
        TestWorld.Zombie inSight = open.spawn(TestWorld.ZOMBIE, 112.5, 0.5, 30.0F);
        open.tick(240);
        // In the open, a zombie 12 blocks away must still be the target after 240 ticks.
        assertSame(inSight, archer.m_5448_()); // standing still to shoot is not failing to reach
    }
}
