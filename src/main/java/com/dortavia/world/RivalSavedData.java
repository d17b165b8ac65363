/*
 * Holds one world-wide record of the rival's state: the current rival's UUID, whether it is alive,
 * spawned or allowed to spawn automatically, its evolution stage and kill progress, its encounter
 * counters and scores, the health and supplies it should come back with, the game-tick timers for
 * spawning and upgrades, and one forced chunk. get always resolves to the overworld, so every
 * dimension reads and writes the same record. The load and m_7176_ methods convert the record to
 * and from a tag. Every method that changes state calls m_77762_ afterwards.
 */
package com.dortavia.world;

import com.dortavia.entity.NyuEntity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.common.world.ForgeChunkManager;

/**
 * Persistent global rival state, stored once per world in the overworld's data storage.
 */
public final class RivalSavedData extends SavedData {
    private static final String FILE_NAME = "rival_world";
    /**
     * Written by m_7176_ and compared in load: a tag saved below this version has its stage
     * treated as the old 0-4 scale.
     */
    private static final int PROGRESSION_SCHEMA = 2;

    /**
     * Null while no rival entity is tracked; the spawn, clear and forced-chunk methods act only on
     * the UUID held here.
     */
    private UUID nyuUuid;
    private boolean permanentDeathUnlocked;
    private boolean alive = true;
    private boolean automaticSpawnEnabled = true;
    private boolean spawned;
    private long lastEncounterTime;
    /**
     * Kept within 0-9 by every setter and by load; stage 9 is the cap that ends kill progression.
     */
    private int progressStage;
    private int nyuKillProgress;
    private int playerAttacks;
    private int playerVictories;
    private int nyuVictories;
    private int surpriseApproaches;
    private float rivalry;
    private float respect;
    private String personality = "ADAPTIVE";
    /**
     * These four values are reapplied when the rival appears again; the reset paths set them back
     * to 20 health with 3 food, 2 healing potions and 1 golden apple.
     */
    private float storedHealth = 20.0F;
    private boolean restoreAtFullHealth = true;
    private int storedFoodSupplies = 3;
    private int storedHealingPotionSupplies = 2;
    private int storedGoldenAppleSupplies = 1;
    private long nextSpawnGameTime;
    private long nextEquipmentUpgradeTime;
    /**
     * Game tick at the last setNyu call; recoverMissingPhysicalEntity measures how long the rival
     * has been absent from this value, and 0 means it was never recorded.
     */
    private long lastPhysicalPresenceGameTime;
    private int forcedChunkX;
    private int forcedChunkZ;
    private boolean hasForcedChunk;

    public static RivalSavedData get(ServerLevel anyLevel) {
        // Whatever level the caller passes, the data is looked up in the overworld's storage under
        // FILE_NAME, with load as the reader and the no-argument constructor as the fallback.
        ServerLevel overworld = anyLevel.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(RivalSavedData::load, RivalSavedData::new, FILE_NAME);
    }

    public static RivalSavedData load(CompoundTag tag) {
        RivalSavedData data = new RivalSavedData();
        if (tag.m_128403_("NyuUuid")) data.nyuUuid = tag.m_128342_("NyuUuid");
        data.permanentDeathUnlocked = tag.m_128471_("PermanentDeathUnlocked");
        // Alive, AutomaticSpawnEnabled and RestoreAtFullHealth read as true unless the tag holds a
        // stored value for them, which matches the field defaults for new worlds.
        data.alive = !tag.m_128441_("Alive") || tag.m_128471_("Alive");
        data.automaticSpawnEnabled = !tag.m_128441_("AutomaticSpawnEnabled") || tag.m_128471_("AutomaticSpawnEnabled");
        data.spawned = tag.m_128471_("Spawned");
        // A spawned flag without a UUID could never be matched to an entity, so it is cleared to
        // let automatic spawning work again.
        if (data.nyuUuid == null) data.spawned = false;
        data.lastEncounterTime = tag.m_128454_("LastEncounterTime");
        int storedStage = tag.m_128451_("ProgressStage");
        // Example: a tag at schema 2 with stage 12 loads as 9, while a tag from before the schema
        // with stage 2 is migrated to 5.
        data.progressStage = tag.m_128451_("ProgressionSchema") >= PROGRESSION_SCHEMA
                ? Math.max(0, Math.min(9, storedStage))
                : migrateLegacyStage(storedStage);
        data.nyuKillProgress = Math.max(0, tag.m_128451_("NyuKillProgress"));
        data.playerAttacks = tag.m_128451_("PlayerAttacks");
        // Tags that predate the PlayerVictories and NyuVictories keys fall back to the PlayerWins
        // and NyuWins keys.
        data.playerVictories = tag.m_128441_("PlayerVictories") ? tag.m_128451_("PlayerVictories") : tag.m_128451_("PlayerWins");
        data.nyuVictories = tag.m_128441_("NyuVictories") ? tag.m_128451_("NyuVictories") : tag.m_128451_("NyuWins");
        data.surpriseApproaches = tag.m_128451_("SurpriseApproaches");
        data.rivalry = tag.m_128457_("Rivalry");
        data.respect = tag.m_128457_("Respect");
        if (tag.m_128441_("Personality")) data.personality = tag.m_128461_("Personality");
        data.storedHealth = tag.m_128441_("StoredHealth") ? tag.m_128457_("StoredHealth") : 20.0F;
        data.restoreAtFullHealth = !tag.m_128441_("RestoreAtFullHealth") || tag.m_128471_("RestoreAtFullHealth");
        data.storedFoodSupplies = tag.m_128441_("StoredFoodSupplies") ? tag.m_128451_("StoredFoodSupplies") : 3;
        data.storedHealingPotionSupplies = tag.m_128441_("StoredHealingPotionSupplies") ? tag.m_128451_("StoredHealingPotionSupplies") : 2;
        data.storedGoldenAppleSupplies = tag.m_128441_("StoredGoldenAppleSupplies") ? tag.m_128451_("StoredGoldenAppleSupplies") : 1;
        data.nextSpawnGameTime = tag.m_128454_("NextSpawnGameTime");
        data.nextEquipmentUpgradeTime = tag.m_128454_("NextEquipmentUpgradeTime");
        data.lastPhysicalPresenceGameTime = tag.m_128454_("LastPhysicalPresenceGameTime");
        data.hasForcedChunk = tag.m_128471_("HasForcedChunk");
        data.forcedChunkX = tag.m_128451_("ForcedChunkX");
        data.forcedChunkZ = tag.m_128451_("ForcedChunkZ");
        return data;
    }

    /** Maps legacy stages 0-4 onto the current 0-9 stage scale. */
    private static int migrateLegacyStage(int oldStage) {
        // The input is clamped first, so old stage 7 becomes 4 and maps to 9, and -1 maps to 0;
        // the default branch is never reached.
        return switch (Math.max(0, Math.min(4, oldStage))) {
            case 0 -> 0;
            case 1 -> 3;
            case 2 -> 5;
            case 3 -> 6;
            case 4 -> 9;
            default -> 0;
        };
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        if (nyuUuid != null) tag.m_128362_("NyuUuid", nyuUuid);
        tag.m_128379_("PermanentDeathUnlocked", permanentDeathUnlocked);
        tag.m_128379_("Alive", alive);
        tag.m_128379_("AutomaticSpawnEnabled", automaticSpawnEnabled);
        tag.m_128379_("Spawned", spawned);
        tag.m_128356_("LastEncounterTime", lastEncounterTime);
        tag.m_128405_("ProgressStage", progressStage);
        tag.m_128405_("NyuKillProgress", nyuKillProgress);
        tag.m_128405_("ProgressionSchema", PROGRESSION_SCHEMA);
        tag.m_128405_("PlayerAttacks", playerAttacks);
        tag.m_128405_("PlayerVictories", playerVictories);
        tag.m_128405_("NyuVictories", nyuVictories);
        tag.m_128405_("SurpriseApproaches", surpriseApproaches);
        tag.m_128350_("Rivalry", rivalry);
        tag.m_128350_("Respect", respect);
        tag.m_128359_("Personality", personality);
        tag.m_128350_("StoredHealth", storedHealth);
        tag.m_128379_("RestoreAtFullHealth", restoreAtFullHealth);
        tag.m_128405_("StoredFoodSupplies", storedFoodSupplies);
        tag.m_128405_("StoredHealingPotionSupplies", storedHealingPotionSupplies);
        tag.m_128405_("StoredGoldenAppleSupplies", storedGoldenAppleSupplies);
        tag.m_128356_("NextSpawnGameTime", nextSpawnGameTime);
        tag.m_128356_("NextEquipmentUpgradeTime", nextEquipmentUpgradeTime);
        tag.m_128356_("LastPhysicalPresenceGameTime", lastPhysicalPresenceGameTime);
        tag.m_128379_("HasForcedChunk", hasForcedChunk);
        tag.m_128405_("ForcedChunkX", forcedChunkX);
        tag.m_128405_("ForcedChunkZ", forcedChunkZ);
        return tag;
    }

    public Optional<UUID> getNyuUuid() { return Optional.ofNullable(nyuUuid); }
    /**
     * Refreshes the presence time on every call, so calling this repeatedly for the live rival
     * keeps recovery from firing. alive is set to true only when a different entity takes over the
     * slot.
     */
    public void setNyu(NyuEntity nyu) {
        this.spawned = true;
        this.lastPhysicalPresenceGameTime = nyu.m_9236_().m_46467_();
        if (!nyu.m_20148_().equals(this.nyuUuid)) {
            this.nyuUuid = nyu.m_20148_();
            this.alive = true;
        }
        m_77762_();
    }
    public void clearNyu(UUID uuid) {
        // Acts only when the UUID is the tracked one, so a stale entity cannot clear a newer
        // rival.
        if (uuid.equals(nyuUuid)) {
            nyuUuid = null;
            spawned = false;
            hasForcedChunk = false;
            m_77762_();
        }
    }
    /**
     * Unlike clearNyu, this always sets the rival dead and turns automatic spawning off. Only the
     * UUID reset depends on a match.
     */
    public void markPermanentlyDead(UUID uuid) {
        if (uuid.equals(nyuUuid)) nyuUuid = null;
        alive = false;
        spawned = false;
        hasForcedChunk = false;

        // Death of the rival ends automatic spawning.
        automaticSpawnEnabled = false;
        m_77762_();
    }
    public boolean canAutoSpawn(long gameTime) {
        // All five conditions must hold. Example: alive, enabled, not spawned, no UUID, but
        // gameTime 500 against nextSpawnGameTime 740 returns false until tick 740.
        return alive
                && automaticSpawnEnabled
                && !spawned
                && nyuUuid == null
                && gameTime >= nextSpawnGameTime;
    }

    /**
     * Example: last seen at tick 1000; at tick 1500 the gap is 500, below the 600-tick threshold,
     * so nothing happens. At tick 1700 the rival is forgotten, and the next spawn becomes possible
     * at tick 1740.
     */
    public boolean recoverMissingPhysicalEntity(ServerLevel level, long gameTime) {
        if (!spawned) return false;
        // A presence time of 0 counts as never seen, so a spawned rival with no recorded presence
        // is recovered at once.
        long ticksSinceLastSeen = lastPhysicalPresenceGameTime == 0L
                ? Long.MAX_VALUE
                : gameTime - lastPhysicalPresenceGameTime;
        if (ticksSinceLastSeen < 600L) return false;

        if (nyuUuid != null && hasForcedChunk) {
            // Releases the recorded forced chunk under the current UUID before that UUID is
            // dropped, since nothing else could identify the ticket afterwards.
            ForgeChunkManager.forceChunk(level, "rival", nyuUuid, forcedChunkX, forcedChunkZ, false, true);
        }
        nyuUuid = null;
        spawned = false;
        hasForcedChunk = false;
        alive = true;
        nextSpawnGameTime = gameTime + 40L;
        m_77762_();
        return true;
    }

    /**
     * Saves the entity's current health and supplies so the next spawn continues with them rather
     * than full stats. Health is floored at 1 so the rival never comes back with none.
     */
    public void prepareRematerialization(NyuEntity nyu, long gameTime) {
        storedHealth = Math.max(1.0F, nyu.m_21223_());
        // Set to false so that consumeFullHealthRestore returns false and the stored health is
        // applied.
        restoreAtFullHealth = false;
        storedFoodSupplies = nyu.getFoodSupplies();
        storedHealingPotionSupplies = nyu.getHealingPotionSupplies();
        storedGoldenAppleSupplies = nyu.getGoldenAppleSupplies();
        if (nyu.m_20148_().equals(nyuUuid)) nyuUuid = null;
        spawned = false;
        hasForcedChunk = false;
        alive = true;
        nextSpawnGameTime = gameTime + 200L;
        m_77762_();
    }

    /** Used after a not-final Minecraft death; it must never permanently retire the rival. */
    public void prepareNormalRespawn(NyuEntity nyu, long gameTime) {
        if (nyu.m_20148_().equals(nyuUuid)) {
            nyuUuid = null;
        }
        spawned = false;
        hasForcedChunk = false;
        storedHealth = 20.0F;
        restoreAtFullHealth = true;
        storedFoodSupplies = 3;
        storedHealingPotionSupplies = 2;
        storedGoldenAppleSupplies = 1;
        if (progressStage < 9) {
            progressStage++;
        }
        nextEquipmentUpgradeTime = gameTime + 6000L;

        // A normal death always leaves the rival alive and able to spawn again.
        alive = true;
        automaticSpawnEnabled = true;
        nextSpawnGameTime = gameTime + 1200L;
        m_77762_();
    }

    /** Restores a rival marked dead back to a fresh, spawnable state. */
    public void repairNormalWorldDeathState(long gameTime) {
        if (!alive) {
            alive = true;
            automaticSpawnEnabled = true;
            spawned = false;
            hasForcedChunk = false;
            storedHealth = 20.0F;
            restoreAtFullHealth = true;
            storedFoodSupplies = 3;
            storedHealingPotionSupplies = 2;
            storedGoldenAppleSupplies = 1;
            nextSpawnGameTime = gameTime + 200L;
            m_77762_();
        }
    }

    public float getStoredHealth() { return storedHealth; }

    /**
     * One-shot flag: the first call after a normal reset returns true and clears it, and any later
     * call returns false until the flag is set again.
     */
    public boolean consumeFullHealthRestore() {
        boolean shouldRestore = restoreAtFullHealth;
        if (shouldRestore) {
            restoreAtFullHealth = false;
            m_77762_();
        }
        return shouldRestore;
    }

    public int getStoredFoodSupplies() { return storedFoodSupplies; }
    public int getStoredHealingPotionSupplies() { return storedHealingPotionSupplies; }
    public int getStoredGoldenAppleSupplies() { return storedGoldenAppleSupplies; }

    public void disableAutomaticSpawn() {
        automaticSpawnEnabled = false;
        m_77762_();
    }

    /**
     * Also sets alive back to true, so this can revive a rival that markPermanentlyDead retired.
     */
    public void enableAutomaticSpawn() {
        alive = true;
        automaticSpawnEnabled = true;
        m_77762_();
    }

    public boolean isAlive() { return alive; }
    public boolean isAutomaticSpawnEnabled() { return automaticSpawnEnabled; }
    public boolean isSpawned() { return spawned; }
    public void setSpawned(boolean spawned) {
        // The write and m_77762_ happen only on an actual change, so repeated calls with the same
        // value leave the record untouched.
        if (this.spawned != spawned) { this.spawned = spawned; m_77762_(); }
    }
    public long getLastEncounterTime() { return lastEncounterTime; }
    public int getProgressStage() { return progressStage; }
    public void setProgressStage(int progressStage) {
        int bounded = Math.max(0, Math.min(9, progressStage));
        if (this.progressStage != bounded) { this.progressStage = bounded; m_77762_(); }
    }

    /** NYU-only progress across nine evolution stages: 15, 25, 40, 60, 85, 115, 150, 200, 300. */
    public int getNyuKillProgress() { return nyuKillProgress; }
    public int getKillProgressRequirement() { return killRequirementForStage(progressStage); }
    public boolean recordNyuKill(LivingEntity victim) {
        // Players never count, and at stage 9 no more points are collected.
        if (victim instanceof Player || progressStage >= 9) return false;

        // Example: at stage 0 the requirement is 15. Progress 13 plus an Enemy kill worth 3
        // reaches 16, so progress resets to 0 (the extra point is not carried over), the stage
        // becomes 1, and the method returns true.
        nyuKillProgress += killPointsFor(victim);
        int requirement = killRequirementForStage(progressStage);
        if (nyuKillProgress < requirement) {
            m_77762_();
            return false;
        }

        nyuKillProgress = 0;
        progressStage++;
        m_77762_();
        return true;
    }

    /** NYU-only progression points, scaled by the victim's maximum health. */
    private static int killPointsFor(LivingEntity victim) {
        // Health tiers are checked from highest to lowest, so a 120-health Animal earns 10. Below
        // 50, an Enemy earns 3, an Animal earns 1, and any other entity earns 2.
        float maximumHealth = victim.m_21233_();
        if (maximumHealth >= 100.0F) return 10;
        if (maximumHealth >= 75.0F) return 8;
        if (maximumHealth >= 50.0F) return 6;
        if (victim instanceof Enemy) return 3;
        if (victim instanceof Animal) return 1;
        return 2;
    }

    private static int killRequirementForStage(int stage) {
        // The default value 0 belongs to stage 9. recordNyuKill returns early at stage 9, so it
        // never uses that value.
        return switch (Math.max(0, Math.min(9, stage))) {
            case 0 -> 15;
            case 1 -> 25;
            case 2 -> 40;
            case 3 -> 60;
            case 4 -> 85;
            case 5 -> 115;
            case 6 -> 150;
            case 7 -> 200;
            case 8 -> 300;
            default -> 0;
        };
    }

    /** Steps one stage toward the target, at most once per equipment upgrade cooldown. */
    public boolean advanceProgressStageToward(int targetStage, long gameTime) {
        int boundedTarget = Math.max(0, Math.min(9, targetStage));
        if (progressStage >= boundedTarget || gameTime < nextEquipmentUpgradeTime) return false;
        progressStage++;
        nextEquipmentUpgradeTime = gameTime + 6000L;
        m_77762_();
        return true;
    }

    public void setForcedChunk(UUID owner, int chunkX, int chunkZ) {
        // Recorded only for the tracked rival, so recoverMissingPhysicalEntity later releases the
        // chunk under the same UUID.
        if (owner.equals(nyuUuid)) {
            forcedChunkX = chunkX;
            forcedChunkZ = chunkZ;
            hasForcedChunk = true;
            m_77762_();
        }
    }

    public void clearForcedChunk(UUID owner) {
        // Only writes and calls m_77762_ when a chunk is actually recorded for this owner.
        if (owner.equals(nyuUuid) && hasForcedChunk) {
            hasForcedChunk = false;
            m_77762_();
        }
    }
    public int getPlayerAttacks() { return playerAttacks; }
    public int getPlayerVictories() { return playerVictories; }
    public int getNyuVictories() { return nyuVictories; }
    public int getSurpriseApproaches() { return surpriseApproaches; }
    public float getRivalry() { return rivalry; }
    public float getRespect() { return respect; }
    public String getPersonality() { return personality; }
    /**
     * Unlike the other setters, this calls m_77762_ even when the value is unchanged.
     */
    public void setPersonality(String personality) { this.personality = personality; m_77762_(); }

    /** Immediately returns the world's rival mechanics to a clean, no-NYU state. */
    public void resetProgress() {
        nyuUuid = null;
        permanentDeathUnlocked = false;
        alive = true;
        automaticSpawnEnabled = true;
        spawned = false;
        lastEncounterTime = 0L;
        progressStage = 0;
        nyuKillProgress = 0;
        playerAttacks = 0;
        playerVictories = 0;
        nyuVictories = 0;
        surpriseApproaches = 0;
        rivalry = 0.0F;
        respect = 0.0F;
        personality = "ADAPTIVE";
        storedHealth = 20.0F;
        restoreAtFullHealth = true;
        storedFoodSupplies = 3;
        storedHealingPotionSupplies = 2;
        storedGoldenAppleSupplies = 1;
        nextSpawnGameTime = 0L;
        nextEquipmentUpgradeTime = 0L;
        lastPhysicalPresenceGameTime = 0L;
        hasForcedChunk = false;
        m_77762_();
    }

    public void recordPlayerAttack(long gameTime) {
        playerAttacks++;
        // Each encounter adds a fixed amount of rivalry (1.5 for an attack, 4 for a player
        // victory, 3 for a rival victory, 0.5 for a surprise approach), capped at 100. Example:
        // 99.0 plus 1.5 gives 100.0.
        rivalry = Math.min(100.0F, rivalry + 1.5F);
        lastEncounterTime = gameTime;
        m_77762_();
    }

    public void recordPlayerVictory(long gameTime) {
        playerVictories++;
        rivalry = Math.min(100.0F, rivalry + 4.0F);
        // Only player victories raise respect, by 3 per victory and capped at 100.
        respect = Math.min(100.0F, respect + 3.0F);
        lastEncounterTime = gameTime;
        m_77762_();
    }

    public void recordNyuVictory(long gameTime) {
        nyuVictories++;
        rivalry = Math.min(100.0F, rivalry + 3.0F);
        lastEncounterTime = gameTime;
        m_77762_();
    }

    public void recordSurpriseApproach(long gameTime) {
        surpriseApproaches++;
        rivalry = Math.min(100.0F, rivalry + 0.5F);
        lastEncounterTime = gameTime;
        m_77762_();
    }

    public boolean isPermanentDeathUnlocked() { return permanentDeathUnlocked; }
    public void unlockPermanentDeath() {
        // One-way switch: only load and resetProgress set it back to false.
        if (!permanentDeathUnlocked) { permanentDeathUnlocked = true; m_77762_(); }
    }
}
