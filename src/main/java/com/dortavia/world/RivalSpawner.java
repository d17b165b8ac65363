/*
 * Periodically checks whether the rival Nyu should be placed near a player, and spawns it if so.
 * tick is the entry point. It picks an anchor player, copies the diamond-advancement unlock into
 * RivalSavedData, and then asks that saved data whether Nyu is alive, already present, recoverable
 * or due. spawnNear takes its spot from findSpawnPosition, which tries a distant ring away from
 * the player's view first. After that it tries platform and airborne searches for elevated
 * players, and finally a fixed column. RivalSavedData carries all state between cycles.
 */
package com.dortavia.world;

import com.dortavia.DortaVia;
import com.dortavia.entity.ModEntities;
import com.dortavia.entity.NyuEntity;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public final class RivalSpawner {
    /**
     * tick goes on only when m_46467_ is a multiple of this value, e.g. 0, 100, 200.
     */
    private static final int CHECK_INTERVAL_TICKS = 100;

    private RivalSpawner() {
    }

    public static void tick(ServerLevel level) {
        if (level.m_46472_() != Level.f_46428_ || level.m_46467_() % CHECK_INTERVAL_TICKS != 0L) {
            return;
        }

        MinecraftServer server = level.m_7654_();
        // The anchor is the first player that fails m_5833_; if there is no such player, nothing
        // happens this cycle.
        ServerPlayer anchor = level.m_6907_().stream()
                .filter(player -> !player.m_5833_())
                .findFirst()
                .orElse(null);
        if (anchor == null) {
            return;
        }

        RivalSavedData data = RivalSavedData.get(level);
        // This sync runs before the alive check, so the unlock is still recorded on cycles that
        // end early.
        syncDiamondUnlock(server, data);

        // The death-state repair runs only when m_7035_ is false, using the anchor's level time.
        if (!server.m_7035_()) {
            data.repairNormalWorldDeathState(anchor.m_9236_().m_46467_());
        }
        if (!data.isAlive()) {
            return;
        }

        // A UUID that resolves to a NyuEntity here means Nyu is present; an empty UUID counts as
        // not loaded.
        if (data.isSpawned()) {
            boolean loaded = data.getNyuUuid()
                    .map(uuid -> level.m_8791_(uuid) instanceof NyuEntity)
                    .orElse(false);
            if (loaded) {
                return;
            }

            // A successful recovery does not spawn directly; it still has to pass canAutoSpawn
            // below.
            if (!data.recoverMissingPhysicalEntity(level, level.m_46467_())) {
                return;
            }
            DortaVia.LOGGER.warn("[RIVAL] Recovered a stale Nyu presence record; scheduling a new spawn");
        }

        if (!data.canAutoSpawn(level.m_46467_())) {
            return;
        }

        spawnNear(anchor, data);
    }

    private static void spawnNear(ServerPlayer player, RivalSavedData data) {
        ServerLevel level = player.m_284548_();
        BlockPos spawnPos = findSpawnPosition(level, player);
        // Aborting here leaves the saved data untouched, so a later cycle retries.
        if (!level.m_6857_().m_61937_(spawnPos)) {
            return;
        }

        NyuEntity nyu = ModEntities.NYU.get().m_20615_(level);
        if (nyu == null) {
            return;
        }

        // Nyu is centred on the block and given a random facing between 0 and 360.
        nyu.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0F, 0.0F);
        // Fallback positions may not be standable, so Nyu gets a 600-tick effect in that case.
        if (!isSafeStandingPosition(level, spawnPos)) {
            nyu.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 600, 0));
        }
        // These checks short-circuit, so m_7967_ runs only if the first two pass, and the state is
        // stored only after all three succeed.
        if (spawnPos.m_123342_() > level.m_141937_() && level.m_45786_(nyu) && level.m_7967_(nyu)) {
            nyu.restorePersistentState(data);
            data.setNyu(nyu);
            DortaVia.LOGGER.info("[RIVAL] Nyu appeared automatically near {}", player.m_36316_().getName());
        }
    }

    /**
     * Each of the 10 tries uses a distance of 64 plus 0..32, i.e. 64 to 96 blocks, and tests 17
     * heights from 8 below to 8 above the player.
     */
    private static BlockPos findSpawnPosition(ServerLevel level, ServerPlayer player) {
        for (int attempt = 0; attempt < 10; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            int distance = 64 + level.f_46441_.m_188503_(33);
            int x = player.m_146903_() + (int) Math.round(Math.cos(angle) * distance);
            int z = player.m_146907_() + (int) Math.round(Math.sin(angle) * distance);
            // Both vectors have zero y, so the check below compares horizontal direction only.
            Vec3 toCandidate = new Vec3(x + 0.5 - player.m_20185_(), 0.0, z + 0.5 - player.m_20189_()).m_82541_();
            Vec3 look = player.m_20154_().m_82542_(1.0, 0.0, 1.0).m_82541_();
            // Skip candidates roughly in front of the player so the spawn happens out of sight.
            if (look.m_82526_(toCandidate) > 0.35) {
                continue;
            }

            for (int yOffset = -8; yOffset <= 8; yOffset++) {
                BlockPos candidate = new BlockPos(x, player.m_146904_() + yOffset, z);
                if (isSafeStandingPosition(level, candidate)) {
                    return candidate;
                }
            }
        }

        int groundY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, player.m_146903_(), player.m_146907_());
        // Example: a player at y 120 over ground at 90 gives 30 > 24, so the elevated searches
        // run; at y 110 they are skipped.
        boolean playerIsHighAboveGround = player.m_146904_() - groundY > 24;
        if (playerIsHighAboveGround) {
            BlockPos highPlatform = findHighPlatformPosition(level, player);
            if (highPlatform != null) {
                return highPlatform;
            }

            BlockPos airborne = findAirbornePosition(level, player);
            if (airborne != null) {
                return airborne;
            }
        }

        // Last resort: 72 blocks toward negative x at heightmap height, returned without a safety
        // check.
        int x = player.m_146903_() - 72;
        int z = player.m_146907_();
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        return new BlockPos(x, y, z);
    }

    /**
     * Uses 24 tries at 8 to 24 blocks, scanning from 8 above down to 16 below so higher footholds
     * win; returns null if none passes.
     */
    private static BlockPos findHighPlatformPosition(ServerLevel level, ServerPlayer player) {
        for (int attempt = 0; attempt < 24; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            int distance = 8 + level.f_46441_.m_188503_(17);
            int x = player.m_146903_() + (int) Math.round(Math.cos(angle) * distance);
            int z = player.m_146907_() + (int) Math.round(Math.sin(angle) * distance);

            for (int yOffset = 8; yOffset >= -16; yOffset--) {
                BlockPos candidate = new BlockPos(x, player.m_146904_() + yOffset, z);
                if (isSafeStandingPosition(level, candidate)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    private static BlockPos findAirbornePosition(ServerLevel level, ServerPlayer player) {
        Vec3 horizontal = new Vec3(player.m_20154_().f_82479_, 0.0, player.m_20154_().f_82481_);
        // A near-zero horizontal view falls back to the z axis.
        if (horizontal.m_82556_() < 0.001) {
            horizontal = new Vec3(0.0, 0.0, 1.0);
        } else {
            horizontal = horizontal.m_82541_();
        }

        // The candidate is 12 blocks opposite the view; facing +z from the origin gives z -12.
        int x = (int) Math.floor(player.m_20185_() - horizontal.f_82479_ * 12.0);
        int z = (int) Math.floor(player.m_20189_() - horizontal.f_82481_ * 12.0);
        // Starts 2 above the player, capped at 3 below m_151558_, and tests 7 heights downward;
        // only two stacked blocks are checked, with no floor.
        int baseY = Math.min(level.m_151558_() - 3, player.m_146904_() + 2);
        for (int yOffset = 0; yOffset <= 6; yOffset++) {
            BlockPos candidate = new BlockPos(x, baseY - yOffset, z);
            if (level.m_8055_(candidate).m_60795_() && level.m_8055_(candidate.m_7494_()).m_60795_()) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * The feet and m_7494_ blocks must pass m_60795_, and the m_7495_ block must pass m_60783_ on
     * its up face.
     */
    private static boolean isSafeStandingPosition(ServerLevel level, BlockPos feet) {
        return level.m_8055_(feet).m_60795_()
                && level.m_8055_(feet.m_7494_()).m_60795_()
                && level.m_8055_(feet.m_7495_()).m_60783_(level, feet.m_7495_(), Direction.UP);
    }

    private static void syncDiamondUnlock(MinecraftServer server, RivalSavedData data) {
        if (data.isPermanentDeathUnlocked()) {
            return;
        }
        // If the advancement is missing, the unlock stays locked; otherwise any player in m_11314_
        // whose progress passes m_8193_ unlocks it.
        Advancement advancement = server.m_129889_().m_136041_(
                new ResourceLocation("minecraft", "story/mine_diamond"));
        if (advancement == null) {
            return;
        }

        boolean unlocked = server.m_6846_().m_11314_().stream()
                .anyMatch(player -> player.m_8960_().m_135996_(advancement).m_8193_());
        if (unlocked) {
            data.unlockPermanentDeath();
        }
    }
}
