/*
 * Round-trips rival state through three save paths and compares each field afterwards. The first
 * is world-level RivalSavedData, saved through the server's storage into a map that a second world
 * reads. The second is legacy tags, whose stage numbers and victory keys RivalSavedData.load must
 * remap. The third is a Nyu's own tag, written by m_7380_ and read back by m_7378_.
 */
package com.dortavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortavia.entity.NyuEntity;
import com.dortavia.entity.RivalState;
import com.dortavia.world.RivalSavedData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.Test;

class PersistenceTest {
    @Test
    void theRivalryIsSavedWithTheWorldAndLoadedAfterARestart() throws Exception {
        // Both worlds get this same map, so it carries the saved data from the first world to the
        // second.
        Map<String, CompoundTag> disk = new HashMap<>();
        TestWorld before = new TestWorld(false, disk);
        RivalSavedData data = before.data();
        data.setProgressStage(4);
        data.setPersonality("RANGED");
        data.recordPlayerVictory(120L);
        data.unlockPermanentDeath();
        // This save has to run before the second world is created, since that world reads the map
        // to load its data.
        before.level.m_8895_().save();

        RivalSavedData loaded = new TestWorld(false, disk).data();
        assertEquals(4, loaded.getProgressStage());
        assertEquals("RANGED", loaded.getPersonality());
        assertEquals(1, loaded.getPlayerVictories());
        assertEquals(120L, loaded.getLastEncounterTime());
        assertTrue(loaded.isPermanentDeathUnlocked());
    }

    @Test
    void legacySavesMigrateTheirStageAndOldVictoryKeys() {
        // The index is the old stage: 0 stays 0, 1 becomes 3, 2 becomes 5, 3 becomes 6, and both 4
        // and 5 become 9.
        int[] newStages = {0, 3, 5, 6, 9, 9};
        for (int oldStage = 0; oldStage <= 5; oldStage++) {
            CompoundTag legacy = new CompoundTag();
            legacy.m_128405_("ProgressStage", oldStage);
            legacy.m_128405_("PlayerWins", 4);
            legacy.m_128405_("NyuWins", 2);
            RivalSavedData data = RivalSavedData.load(legacy);
            assertEquals(newStages[oldStage], data.getProgressStage());
            assertEquals(4, data.getPlayerVictories());
            assertEquals(2, data.getNyuVictories());
        }
        // Starts from a tag in the current format, so stage 2 is expected to stay 2 instead of
        // being remapped to 5. With PlayerVictories present, the legacy PlayerWins value 7 is
        // ignored in favour of 1.
        CompoundTag current = new RivalSavedData().m_7176_(new CompoundTag());
        current.m_128405_("ProgressStage", 2);
        current.m_128405_("PlayerVictories", 1);
        current.m_128405_("PlayerWins", 7);
        RivalSavedData data = RivalSavedData.load(current);
        assertEquals(2, data.getProgressStage());
        assertEquals(1, data.getPlayerVictories());
    }

    @Test
    void nyuKeepsItsSuppliesStateAndStoredWeaponAcrossASave() throws Exception {
        TestWorld world = new TestWorld(false);
        ItemStack sword = new ItemStack(Items.f_42388_);
        sword.m_41663_(Enchantments.f_44977_, 2);
        CompoundTag saved = new CompoundTag();
        saved.m_128405_("FoodSupplies", 1);
        // EscapeTicks 30 is expected to read back as isEscaping() being true after a second save
        // and load.
        saved.m_128405_("EscapeTicks", 30);
        saved.m_128359_("RivalState", "RECOVERING");
        saved.m_128365_("StoredMeleeWeapon", sword.m_41739_(new CompoundTag()));
        NyuEntity nyu = world.nyu(0.5, 40.5);
        nyu.m_7378_(saved);

        CompoundTag resaved = new CompoundTag();
        nyu.m_7380_(resaved);
        NyuEntity reloaded = world.nyu(0.5, 40.5);
        reloaded.m_7378_(resaved);
        assertEquals(1, reloaded.getFoodSupplies());
        assertEquals(RivalState.RECOVERING, reloaded.getRivalState());
        assertTrue(reloaded.isEscaping());
        CompoundTag out = new CompoundTag();
        reloaded.m_7380_(out);
        ItemStack weapon = ItemStack.m_41712_(out.m_128469_("StoredMeleeWeapon"));
        assertTrue(weapon.m_150930_(Items.f_42388_));
        assertEquals(2, EnchantmentHelper.m_44843_(Enchantments.f_44977_, weapon));
    }
}
