/*
 * Runs a server-side rival mob that keeps a single live instance registered in RivalSavedData.
 * Each tick counts down timers, refills its food, potion and golden-apple stocks, advances eating
 * and drives combat strafing. Every 10 ticks updateTacticalState chooses a RivalState, which the
 * goals and the GeckoLib animation controller read through synced entity data. The progression
 * stage kept in the saved data is raised from the players' armor. That stage sets the equipment,
 * health and attack scaling, the hunting and fear limits, and the arrow accuracy. The mob keeps
 * its current chunk force-loaded and removes itself for later rematerialization once no player is
 * near.
 */
package com.dortavia.entity;

import com.dortavia.DortaVia;
import com.dortavia.advancement.RivalAdvancements;
import com.dortavia.api.RivalEquipmentSelector;
import com.dortavia.api.RivalIntegrationRegistry;
import com.dortavia.entity.ai.ApproachPlayerGoal;
import com.dortavia.entity.ai.EscapeGoal;
import com.dortavia.entity.ai.RivalBowAttackGoal;
import com.dortavia.entity.ai.RivalMeleeAttackGoal;
import com.dortavia.world.RivalSavedData;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.world.ForgeChunkManager;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class NyuEntity extends PathfinderMob implements RangedAttackMob, GeoEntity {
    /**
     * Length of the natural, fear and retreat escapes started from the tick loop and the tactical
     * pass. startEscape keeps the longer of this and any time still left on an escape already
     * running.
     */
    public static final int DEFAULT_ESCAPE_TICKS = 200;
    /**
     * Codes stored in activeConsumable from beginEating until updateEating finishes or
     * cancelEating resets it. CONSUMABLE_NONE means nothing is being consumed.
     */
    private static final int CONSUMABLE_NONE = 0;
    private static final int CONSUMABLE_BREAD = 1;
    private static final int CONSUMABLE_HEALING_POTION = 2;
    private static final int CONSUMABLE_GOLDEN_APPLE = 3;
    /**
     * Caps on the potion and apple stocks. Regeneration, pickup and restorePersistentState all
     * clamp to them, while the food cap is the literal 3 in those places.
     */
    private static final int MAX_HEALING_POTIONS = 2;
    private static final int MAX_GOLDEN_APPLES = 1;

    /**
     * Both values are synced entity data, so selectAnimation can read the escape flag and the
     * state where it runs. STATE stores the RivalState ordinal, and getRivalState turns it back
     * into an enum.
     */
    private static final EntityDataAccessor<Boolean> ESCAPING = SynchedEntityData.m_135353_(NyuEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> STATE = SynchedEntityData.m_135353_(NyuEntity.class, EntityDataSerializers.f_135028_);
    private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("animation.nyu.idle");
    private static final RawAnimation WALK_ANIMATION = RawAnimation.begin().thenLoop("animation.nyu.walk");
    private static final RawAnimation RUN_ANIMATION = RawAnimation.begin().thenLoop("animation.nyu.run");
    private static final RawAnimation ESCAPE_ANIMATION = RawAnimation.begin().thenLoop("animation.nyu.escape");
    private static final RawAnimation MELEE_ANIMATION = RawAnimation.begin().thenLoop("animation.nyu.melee");
    private static final RawAnimation BOW_ANIMATION = RawAnimation.begin().thenLoop("animation.nyu.bow");
    private static final RawAnimation CONSUME_ANIMATION = RawAnimation.begin().thenLoop("animation.nyu.consume");
    private static final RawAnimation HURT_ANIMATION = RawAnimation.begin().thenLoop("animation.nyu.hurt");
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Counted down once per tick. Reaching zero clears the ESCAPING flag and the stored threat.
     */
    private int escapeTicks;
    /**
     * Set after a consumable finishes (40, 50 or 80 ticks). Every recovery branch needs it at 0
     * before eating again.
     */
    private int healingCooldown;
    /**
     * Gates engagement rolls in updateTacticalState. It is set to 100, 240, 600 or 1200 depending
     * on how the last decision went.
     */
    private int encounterCooldown;
    /**
     * The stocks start full. Each stock has its own countdown, and when that countdown reaches 0
     * below the cap, one unit is added and the countdown restarts.
     */
    private int foodSupplies = 3;
    private int supplyCooldown;
    private int healingPotionSupplies = MAX_HEALING_POTIONS;
    private int goldenAppleSupplies = MAX_GOLDEN_APPLES;
    /**
     * Starts nonzero even with a full stock. While the stock stays full the timer runs down to 0
     * and stays there, and consuming a potion resets it to 6000.
     */
    private int potionSupplyCooldown = 6000;
    private int appleSupplyCooldown = 12000;
    /**
     * Greater than zero while a consumable is in use. beginEating sets it to 18 and updateEating
     * counts it down to the moment the effect applies.
     */
    private int eatingTicks;
    private int activeConsumable = CONSUMABLE_NONE;
    /**
     * Set to 8 after a hit lands (m_7327_). updateCombatMovement backs away while it is above
     * zero.
     */
    private int backstepTicks;
    /**
     * Counts combat ticks and rolls over at 30, when strafeDirection is redrawn as +1 or -1.
     */
    private int strafeClock;
    private float strafeDirection = 1.0F;
    /**
     * Set to 600 by forceDuel. While above zero, the power check that drops a stronger player
     * target is skipped and rapid-approach flight is suppressed.
     */
    private int forcedDuelTicks;
    /**
     * Holds the melee item while the bow sits in the main hand, and is empty otherwise.
     * meleeWeapon, calculateOwnPower and tryEquipUsefulModdedItem all look here instead of at the
     * bow.
     */
    private ItemStack storedMeleeWeapon = ItemStack.f_41583_;
    private UUID observedPlayerUuid;
    /**
     * Resolved into an entity only on demand by getEscapeThreat. A null value counts as "no
     * threat" in the recovery check.
     */
    private UUID escapeThreatUuid;
    /**
     * These three fields track pursuit progress for abandonUnreachableMobTarget, and
     * resetPursuitTracking returns them to their empty values.
     */
    private UUID pursuitTargetUuid;
    /**
     * Only one mob can be ignored at a time. A new abandonment replaces the UUID and restarts the
     * 400-tick window.
     */
    private UUID ignoredMobUuid;
    private double bestPursuitDistance = Double.MAX_VALUE;
    private int unreachableTargetTicks;
    private int ignoredMobTicks;
    /**
     * Integer.MIN_VALUE in both fields means no chunk ticket is held.
     */
    private int forcedChunkX = Integer.MIN_VALUE;
    private int forcedChunkZ = Integer.MIN_VALUE;
    /**
     * Last measured distance per player UUID, used to compute how far a player closed in since the
     * previous check. Entries are only overwritten, never removed.
     */
    private final Map<UUID, Double> recentPlayerDistances = new HashMap<>();

    /**
     * The first three calls here are repeated at the end of m_7378_, so an entity loaded from NBT
     * gets the same name and flags as a fresh one.
     */
    public NyuEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_6593_(Component.m_237113_("Nyu"));
        this.m_20340_(true);
        this.m_21530_();
        this.m_21553_(true);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single controller named "main" with a 4-tick transition, which asks selectAnimation
        // for the animation to play.
        controllers.add(new AnimationController<>(this, "main", 4, this::selectAnimation));
    }

    /**
     * The first matching check wins, in this order: hurt counter, item in use (bow or consume),
     * swing during COMBAT, escaping, moving (run or walk), idle. For example, a mob drawing its
     * bow while escaping shows BOW_ANIMATION, because the item-use check comes before the escape
     * check.
     */
    private PlayState selectAnimation(AnimationState<NyuEntity> animationState) {
        if (this.f_20916_ > 0) {
            return animationState.setAndContinue(HURT_ANIMATION);
        }
        if (this.m_6117_()) {
            if (this.m_21211_().m_41720_() instanceof BowItem) {
                return animationState.setAndContinue(BOW_ANIMATION);
            }
            return animationState.setAndContinue(CONSUME_ANIMATION);
        }
        if (this.f_20911_ && this.getRivalState() == RivalState.COMBAT) {
            return animationState.setAndContinue(MELEE_ANIMATION);
        }
        if (isEscaping()) {
            return animationState.setAndContinue(ESCAPE_ANIMATION);
        }
        if (animationState.isMoving()) {
            return animationState.setAndContinue(this.m_20142_() ? RUN_ANIMATION : WALK_ANIMATION);
        }
        return animationState.setAndContinue(IDLE_ANIMATION);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }

    /**
     * At stage 0 with one player, applyGroupScaling computes exactly these two values for f_22276_
     * (20) and f_22281_ (3). Later passes overwrite them as the stage and player count grow.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.28D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22277_, 24.0D);
    }

    /**
     * A lower number is a higher priority. EscapeGoal outranks both combat goals, which share
     * priority 2. In the target selector, retaliation comes first, then monsters, then animals.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new EscapeGoal(this, 1.65D));
        this.f_21345_.m_25352_(2, new RivalBowAttackGoal(this, 1.15D, 18, 24.0F));
        this.f_21345_.m_25352_(2, new RivalMeleeAttackGoal(this, 1.2D, true));
        this.f_21345_.m_25352_(3, new ApproachPlayerGoal(this, 0.9D));
        this.f_21345_.m_25352_(5, new RandomStrollGoal(this, 0.9D));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Monsters go through canHuntMob, so ones whose maximum health is above the stage limit
        // are never picked as targets. updateTacticalState may flee from them instead.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Monster.class, 4, true, false, this::canHuntMob));
        // Hunt only animals that are not named, leashed, tamed or temporarily ignored
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Animal.class, 4, true, false,
                target -> target instanceof Animal animal
                        && canHuntMob(animal) && !animal.m_8077_() && !animal.m_21523_()
                        && (!(animal instanceof AbstractHorse horse) || !horse.m_30614_())
                        && (!(animal instanceof TamableAnimal tamable) || !tamable.m_21824_())
                        && !isTemporarilyIgnored(animal)));
    }

    @Override
    protected void m_8097_() {
        // Super must register its own data first. Escape starts false and the state starts IDLE.
        super.m_8097_();
        this.f_19804_.m_135372_(ESCAPING, false);
        this.f_19804_.m_135372_(STATE, RivalState.IDLE.ordinal());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below runs on the server and only while the entity passes the m_6084_ check.
        if (this.m_9236_().f_46443_ || !this.m_6084_()) {
            return;
        }
        // Enforces a single rival. The entity discards itself if the saved data marks the rival
        // dead or names a different UUID, and claims the slot when no UUID is stored.
        RivalSavedData data = RivalSavedData.get((ServerLevel) this.m_9236_());
        if (!data.isAlive()) {
            this.m_146870_();
            return;
        }
        if (data.getNyuUuid().isPresent() && !data.getNyuUuid().orElseThrow().equals(this.m_20148_())) {
            this.m_146870_();
            return;
        }
        if (data.getNyuUuid().isEmpty()) {
            data.setNyu(this);
        }
        // Done before any early return further down, so the force-loaded chunk follows the entity
        // every tick it stays.
        updateChunkTicket(data);
        RivalPersonality personality = RivalPersonality.fromName(data.getPersonality());
        // Natural flight happens only below stage 5 and only with a target. For example, a retreat
        // ratio of 0.30 with 6 of 20 health (0.30) starts an escape from the target.
        if (canFleeNaturally(data) && this.m_21223_() / this.m_21233_() <= calculateRetreatRatio(data, personality)
                && !isEscaping() && this.m_5448_() != null) {
            startEscapeFrom(this.m_5448_(), DEFAULT_ESCAPE_TICKS);
        }
        // Pre-decrement, so the cleanup runs only on the tick the counter goes from 1 to 0 and
        // never while it is already 0.
        if (this.escapeTicks > 0 && --this.escapeTicks == 0) {
            this.f_19804_.m_135381_(ESCAPING, false);
            this.escapeThreatUuid = null;
        }
        if (this.healingCooldown > 0) {
            this.healingCooldown--;
        }
        if (this.encounterCooldown > 0) {
            this.encounterCooldown--;
        }
        if (this.forcedDuelTicks > 0) {
            this.forcedDuelTicks--;
        }
        if (this.ignoredMobTicks > 0 && --this.ignoredMobTicks == 0) {
            this.ignoredMobUuid = null;
        }
        // Food comes back one unit per 3600 ticks while below 3. Example: eating at 3 leaves 2,
        // updateEating sets the timer to 3600, and 3600 ticks later the stock is 3 again.
        if (this.supplyCooldown > 0) {
            this.supplyCooldown--;
        } else if (this.foodSupplies < 3) {
            this.foodSupplies++;
            this.supplyCooldown = 3600;
        }
        if (this.potionSupplyCooldown > 0) {
            this.potionSupplyCooldown--;
        } else if (this.healingPotionSupplies < MAX_HEALING_POTIONS) {
            this.healingPotionSupplies++;
            this.potionSupplyCooldown = 6000;
        }
        if (this.appleSupplyCooldown > 0) {
            this.appleSupplyCooldown--;
        } else if (this.goldenAppleSupplies < MAX_GOLDEN_APPLES) {
            this.goldenAppleSupplies++;
            this.appleSupplyCooldown = 12000;
        }
        // Eating runs before movement because updateCombatMovement skips while eatingTicks > 0,
        // and updateEating drops the target on every tick of eating.
        updateEating();
        updateCombatMovement();
        // The tactical decision uses the entity's tick counter, so it runs on every tenth tick.
        if (this.f_19797_ % 10 == 0) {
            updateTacticalState(data, personality);
        }
        // If the presence check removed the entity, return at once so the progression pass and the
        // data.setNyu below do not run for a removed entity.
        if (this.f_19797_ % 40 == 0 && maintainLoadedPresence(data)) {
            return;
        }
        if (this.f_19797_ % 200 == 0) {
            // Every 200 ticks the stage is re-derived and the current entity is written back to
            // the saved data.
            updateProgression(data);
            data.setNyu(this);
        }
    }

    // Removes the entity once no player is near (or after a finished escape) so it can be placed again later
    private boolean maintainLoadedPresence(RivalSavedData data) {
        // The nearest player is chosen by horizontal distance alone, skipping players that pass
        // the m_5833_ check.
        ServerLevel serverLevel = (ServerLevel) this.m_9236_();
        Player nearestPlayer = serverLevel.m_6907_().stream()
                .filter(player -> !player.m_5833_())
                .min(Comparator.comparingDouble(this::horizontalDistanceTo))
                .orElse(null);
        double horizontalDistance = nearestPlayer == null ? Double.MAX_VALUE : horizontalDistanceTo(nearestPlayer);
        // Two reasons lead to removal. One is no player within 128 blocks. The other is an escape
        // that has reached more than 112 blocks without line of sight. Example: escaping at 120
        // blocks behind a hill is removed, but at 120 blocks in plain view it stays until the gap
        // passes 128.
        boolean outsideActiveArea = nearestPlayer == null || horizontalDistance > 128.0D;
        boolean completedEscape = isEscaping() && nearestPlayer != null
                && horizontalDistance > 112.0D && !this.m_142582_(nearestPlayer);

        if (!outsideActiveArea && !completedEscape) {
            return false;
        }

        // Clears the offhand consumable and activeConsumable before the entity is handed to
        // prepareRematerialization.
        cancelEating();
        data.prepareRematerialization(this, serverLevel.m_46467_());
        DortaVia.LOGGER.info("[RIVAL] Nyu dematerialized safely for later relocation");
        this.m_146870_();
        return true;
    }

    /**
     * Ignores height. Offsets of 3 and 4 give 5 whatever the Y difference.
     */
    private double horizontalDistanceTo(Entity entity) {
        double x = this.m_20185_() - entity.m_20185_();
        double z = this.m_20189_() - entity.m_20189_();
        return Math.sqrt(x * x + z * z);
    }

    /**
     * Moves the force-load ticket with the entity. Nothing happens while the chunk is unchanged.
     * On a chunk change the old ticket is released first (unless none is held), then the new chunk
     * is forced and recorded in the saved data under this UUID.
     */
    private void updateChunkTicket(RivalSavedData data) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        ChunkPos current = this.m_146902_();
        if (current.f_45578_ == this.forcedChunkX && current.f_45579_ == this.forcedChunkZ) {
            return;
        }
        if (this.forcedChunkX != Integer.MIN_VALUE) {
            ForgeChunkManager.forceChunk(serverLevel, "rival", this, this.forcedChunkX, this.forcedChunkZ, false, true);
        }
        ForgeChunkManager.forceChunk(serverLevel, "rival", this, current.f_45578_, current.f_45579_, true, true);
        this.forcedChunkX = current.f_45578_;
        this.forcedChunkZ = current.f_45579_;
        data.setForcedChunk(this.m_20148_(), this.forcedChunkX, this.forcedChunkZ);
    }

    /**
     * Does nothing if no ticket is held. Otherwise it releases the ticket, clears the saved record
     * and restores the Integer.MIN_VALUE sentinel.
     */
    private void releaseChunkTicket() {
        if (this.forcedChunkX == Integer.MIN_VALUE || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        ForgeChunkManager.forceChunk(serverLevel, "rival", this, this.forcedChunkX, this.forcedChunkZ, false, true);
        RivalSavedData.get(serverLevel).clearForcedChunk(this.m_20148_());
        this.forcedChunkX = Integer.MIN_VALUE;
        this.forcedChunkZ = Integer.MIN_VALUE;
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Every removal that reaches this override gives the chunk back before the superclass
        // handles the removal.
        releaseChunkTicket();
        super.m_142687_(reason);
    }

    /**
     * An ordered chain of checks in which the first branch that applies sets the state and
     * returns. The order is: escape handling, abandoning an unreachable mob, then the weapon swap,
     * victory, stronger-player check, mid-fight recovery, fear of the target, combat, nearby
     * threats, surprise, low health, no player, and finally engagement by distance.
     */
    private void updateTacticalState(RivalSavedData data, RivalPersonality personality) {
        if (isEscaping()) {
            LivingEntity threat = getEscapeThreat();
            // Recovery during an escape is allowed when the threat is gone, or is more than 10
            // blocks away and out of sight.
            boolean safeToRecover = threat == null || this.m_20270_(threat) > 10.0F && !this.m_142582_(threat);
            if (safeToRecover && this.m_21223_() < this.m_21233_() * 0.65F
                    && hasRecoveryConsumable() && this.healingCooldown == 0) {
                stopEscapeForRecovery();
                setRivalState(RivalState.RECOVERING);
                if (this.eatingTicks == 0) {
                    beginEating();
                }
                return;
            }
            // Example: at 0.10 of maximum health the state is ESCAPING, and at 0.30 it is
            // RETREATING.
            setRivalState(this.m_21223_() / this.m_21233_() < 0.15F ? RivalState.ESCAPING : RivalState.RETREATING);
            return;
        }

        // A mob the entity could not close in on is dropped here before any weapon or combat
        // decision uses it as the target.
        if (abandonUnreachableMobTarget()) {
            return;
        }

        // Runs on each pass that gets this far, so the bow/melee choice follows the current target
        // distance and line of sight.
        updateCombatWeapon(data, personality);

        // Applies when the server reports m_7035_, permanent death is not unlocked yet, and the
        // targeted player is at or below 6.0. The encounter is scored as a rival victory and ended
        // here instead of being fought further.
        if (this.m_5448_() instanceof ServerPlayer hardcoreTarget
                && ((ServerLevel) this.m_9236_()).m_7654_().m_7035_()
                && !data.isPermanentDeathUnlocked() && hardcoreTarget.m_21223_() <= 6.0F) {
            if (!isEscaping()) {
                data.recordNyuVictory(((ServerLevel) this.m_9236_()).m_46467_());
                RivalAdvancements.awardNyuVictory(hardcoreTarget);
            }
            concludeEncounterVictory();
            return;
        }

        // Disengages from a clearly stronger player unless a forced duel is running. Example: own
        // power 40 gives a limit of 54, so a player at 60 is dropped, and fled from when closer
        // than 8 blocks and flight is possible.
        if (this.m_5448_() instanceof ServerPlayer targetPlayer
                && forcedDuelTicks == 0 && calculatePlayerPower(targetPlayer) > calculateOwnPower() * 1.35D) {
            this.m_6710_(null);
            if (canFleeNaturally(data) && this.m_20270_(targetPlayer) < 8.0F) {
                startEscapeFrom(targetPlayer, 120);
                setRivalState(RivalState.RETREATING);
            } else {
                setRivalState(RivalState.OBSERVING);
            }
            return;
        }

        LivingEntity currentTarget = this.m_5448_();
        // Breaks off the fight to heal when below 55% with a usable stock and an idle healing
        // cooldown. The target must also be more than 8 blocks away (64 is the squared distance)
        // or out of sight.
        if (currentTarget != null && currentTarget.m_6084_()
                && this.m_21223_() < this.m_21233_() * 0.55F && hasRecoveryConsumable()
                && this.healingCooldown == 0
                && (this.m_20280_(currentTarget) > 64.0D || !this.m_142582_(currentTarget))) {
            this.m_6710_(null);
            this.m_21573_().m_26573_();
            setRivalState(RivalState.RECOVERING);
            beginEating();
            return;
        }

        // A target mob above the hunting limit is fled from instead of fought, which only happens
        // below stage 5.
        if (this.m_5448_() instanceof Mob mob && !canHuntMob(mob) && shouldFearMob(mob, data)) {
            startEscapeFrom(mob, DEFAULT_ESCAPE_TICKS);
            setRivalState(RivalState.ESCAPING);
            return;
        }
        if (this.m_5448_() != null && this.m_5448_().m_6084_()) {
            // An active fight interrupts any consumable in progress.
            cancelEating();
            setRivalState(RivalState.COMBAT);
            return;
        }

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();
        // Looks for feared mobs in the bounding box grown by 12 and flees from the nearest one by
        // squared distance.
        Mob oversizedThreat = serverLevel.m_6443_(Mob.class, this.m_20191_().m_82400_(12.0D), candidateMob ->
                        candidateMob != this && candidateMob.m_6084_() && shouldFearMob(candidateMob, data)) .stream()
                .min(Comparator.comparingDouble(this::m_20280_))
                .orElse(null);
        if (oversizedThreat != null) {
            startEscapeFrom(oversizedThreat, DEFAULT_ESCAPE_TICKS);
            setRivalState(RivalState.ESCAPING);
            return;
        }

        // The observed player is the strongest by calculatePlayerPower, not the nearest, among
        // players within 64 blocks (4096 squared) that pass both filters.
        ServerPlayer player = serverLevel.m_6907_().stream()
                .filter(candidate -> !candidate.m_5833_() && !candidate.m_7500_())
                .filter(candidate -> this.m_20280_(candidate) < 4096.0D)
                .max(Comparator.comparingDouble(this::calculatePlayerPower))
                .orElse(null);
        this.observedPlayerUuid = player == null ? null : player.m_20148_();

        // anyMatch stops at the first player that triggers, so players after that one keep their
        // old entry in recentPlayerDistances until a later pass.
        boolean surprised = canFleeNaturally(data) && serverLevel.m_6907_().stream()
                .filter(candidate -> !candidate.m_5833_() && !candidate.m_7500_())
                .anyMatch(candidate -> shouldFleeFromRapidApproach(candidate, personality));
        if (surprised) {
            data.recordSurpriseApproach(serverLevel.m_46467_());
            // No threat is recorded here, so the escape branch's recovery check sees whatever
            // threat UUID is already stored, or none.
            startEscape(160);
            setRivalState(RivalState.ESCAPING);
            return;
        }
        // Stays RECOVERING below 65% even with no stock left. Eating starts only when a
        // consumable, the healing cooldown and a free hand allow it.
        if (this.m_21223_() < this.m_21233_() * 0.65F) {
            setRivalState(RivalState.RECOVERING);
            if (this.healingCooldown == 0 && hasRecoveryConsumable() && this.eatingTicks == 0) {
                beginEating();
            }
            return;
        }
        if (player == null) {
            setRivalState(RivalState.ROAMING);
            return;
        }

        double distance = this.m_20270_(player);
        boolean vulnerablePlayer = isVulnerableOpponent(player);
        // Attacks a vulnerable player on sight within 24 blocks when not peaceful, not on cooldown
        // and at 55% health or more.
        if (serverLevel.m_46791_() != Difficulty.PEACEFUL && vulnerablePlayer && this.encounterCooldown == 0
                && this.m_21223_() >= this.m_21233_() * 0.55F && distance < 24.0D && this.m_142582_(player)) {
            this.m_6710_(player);
            RivalAdvancements.awardFirstEncounter(player);
            setRivalState(RivalState.COMBAT);
            this.encounterCooldown = 240;
            return;
        }
        // Distance bands: above 18 (and below 64) means APPROACHING, 8 to 18 means OBSERVING, and
        // under 8 leads to the engagement roll. Example: 30 approaches, 12 observes, 5 rolls.
        if (distance > 18.0D && distance < 64.0D) {
            setRivalState(RivalState.APPROACHING);
        } else if (distance >= 8.0D) {
            setRivalState(RivalState.OBSERVING);
        } else if (serverLevel.m_46791_() != Difficulty.PEACEFUL && this.encounterCooldown == 0) {
            double playerPower = calculatePlayerPower(player);
            double nyuPower = calculateOwnPower();
            // Even at close range a player above 1.35 times own power is not engaged. The 100-tick
            // cooldown keeps this branch from repeating on the next passes.
            if (playerPower > nyuPower * 1.35D) {
                if (canFleeNaturally(data) && distance < 6.0D) {
                    startEscapeFrom(player, 120);
                    setRivalState(RivalState.RETREATING);
                } else {
                    setRivalState(RivalState.OBSERVING);
                }
                this.encounterCooldown = 100;
                return;
            }

            float chance = calculateAggressionChance(data, personality, player);
            // A uniform roll in [0, 1) against the clamped chance. A hit starts COMBAT with a
            // 600-tick cooldown, and a miss observes for 100 ticks.
            if (this.f_19796_.m_188501_() < chance) {
                this.m_6710_(player);
                RivalAdvancements.awardFirstEncounter(player);
                setRivalState(RivalState.COMBAT);
                this.encounterCooldown = 600;
            } else {
                setRivalState(RivalState.OBSERVING);
                this.encounterCooldown = 100;
            }
        } else {
            setRivalState(RivalState.OBSERVING);
        }
    }

    /**
     * When the bow is preferred, the main-hand item is parked in storedMeleeWeapon and a bow is
     * equipped. Otherwise a held bow is replaced by the stored item, or by a fresh stage weapon if
     * nothing was stored.
     */
    private void updateCombatWeapon(RivalSavedData data, RivalPersonality personality) {
        LivingEntity target = this.m_5448_();
        if (shouldPreferBow(target, personality)) {
            // The swap is only made while not already holding the bow, so the stored melee item is
            // not overwritten with the bow.
            if (!this.m_21205_().m_150930_(Items.f_42411_)) {
                this.storedMeleeWeapon = this.m_21205_().m_41777_();
                this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
            }
        } else if (this.m_21205_().m_150930_(Items.f_42411_)) {
            this.m_8061_(EquipmentSlot.MAINHAND,
                    this.storedMeleeWeapon.m_41619_()
                            ? createMeleeWeaponForStage(data.getProgressStage())
                            : this.storedMeleeWeapon);
            // Cleared after restoring so meleeWeapon goes back to reading the main hand.
            this.storedMeleeWeapon = ItemStack.f_41583_;
        }
    }

    // Drops a mob target that the entity has failed to get closer to for a while
    private boolean abandonUnreachableMobTarget() {
        LivingEntity target = this.m_5448_();
        // Players and any target that is not a Mob reset the tracker. Only mob chases are
        // measured.
        if (!(target instanceof Mob) || target instanceof Player) {
            resetPursuitTracking();
            return false;
        }
        // A new target sets the baseline distance, and the first measurement never counts against
        // it.
        if (!target.m_20148_().equals(this.pursuitTargetUuid)) {
            this.pursuitTargetUuid = target.m_20148_();
            this.bestPursuitDistance = this.m_20270_(target);
            this.unreachableTargetTicks = 0;
            return false;
        }

        double currentDistance = this.m_20270_(target);
        // Progress means beating the best distance by more than 0.75. Example: with a best of 10,
        // a distance of 9.2 counts and 9.5 does not.
        boolean madeProgress = currentDistance < this.bestPursuitDistance - 0.75D;
        if (madeProgress) {
            this.bestPursuitDistance = currentDistance;
            this.unreachableTargetTicks = 0;
            return false;
        }

        // Counts as unreachable beyond 3 blocks when the target is out of sight, or when
        // navigation reports m_26571_ while not holding a bow. The score moves by 10 per 10-tick
        // pass, down to a floor of 0.
        boolean cannotReach = currentDistance > 3.0D && (!this.m_142582_(target)
                || this.m_21573_().m_26571_() && !(this.m_21205_().m_41720_() instanceof BowItem));
        this.unreachableTargetTicks = cannotReach ? this.unreachableTargetTicks + 10
                : Math.max(0, this.unreachableTargetTicks - 10);
        // 160 means sixteen more unreachable passes than reachable ones, for example 160 ticks of
        // uninterrupted failure.
        if (this.unreachableTargetTicks < 160) {
            return false;
        }

        this.ignoredMobUuid = target.m_20148_();
        // 400 ticks during which canHuntMob and the animal target filter reject this mob.
        this.ignoredMobTicks = 20 * 20;
        this.m_6710_(null);
        this.m_21573_().m_26573_();
        setRivalState(RivalState.ROAMING);
        resetPursuitTracking();
        return true;
    }

    private void resetPursuitTracking() {
        this.pursuitTargetUuid = null;
        this.bestPursuitDistance = Double.MAX_VALUE;
        this.unreachableTargetTicks = 0;
    }

    private boolean isTemporarilyIgnored(LivingEntity target) {
        return this.ignoredMobTicks > 0 && target.m_20148_().equals(this.ignoredMobUuid);
    }

    /**
     * Only mobs whose maximum health is within the stage limit can be hunted. Example: stage 2
     * allows up to 60, and stage 9 or above removes the limit. It also returns false off the
     * server level or for the ignored mob.
     */
    private boolean canHuntMob(LivingEntity mob) {
        if (isTemporarilyIgnored(mob) || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }
        int stage = RivalSavedData.get(serverLevel).getProgressStage();
        float maximumHealth = switch (stage) {
            case 0 -> 30.0F;
            case 1 -> 45.0F;
            case 2 -> 60.0F;
            case 3 -> 75.0F;
            case 4 -> 90.0F;
            case 5 -> 110.0F;
            case 6 -> 130.0F;
            case 7 -> 160.0F;
            case 8 -> 220.0F;
            default -> Float.MAX_VALUE;
        };
        return mob.m_21233_() <= maximumHealth;
    }

    /**
     * From stage 5 on, canFleeNaturally is false, so no mob is feared at all.
     */
    private boolean shouldFearMob(Mob mob, RivalSavedData data) {
        return canFleeNaturally(data) && !isTemporarilyIgnored(mob) && !canHuntMob(mob);
    }

    private boolean canFleeNaturally(RivalSavedData data) {
        return data.getProgressStage() < 5;
    }

    /**
     * Off the server level this returns true, because the stage is unknown there.
     */
    public boolean canFleeNaturally() {
        return !(this.m_9236_() instanceof ServerLevel serverLevel) || canFleeNaturally(RivalSavedData.get(serverLevel));
    }

    /**
     * Ends the escape at once instead of waiting for escapeTicks to run out, and drops the target
     * and path so eating can begin.
     */
    private void stopEscapeForRecovery() {
        this.escapeTicks = 0;
        this.f_19804_.m_135381_(ESCAPING, false);
        this.escapeThreatUuid = null;
        this.m_6710_(null);
        this.m_21573_().m_26573_();
    }

    /**
     * Sums the personality base with rivalry, capped player attacks and capped victories, minus
     * respect. Example: 0.2 + 50 rivalry (0.1) + 10 attacks (0.03) + 2 player wins (0.02) - 1
     * rival win (0.006) - 20 respect (0.02) = 0.324. A target at half health adds 0.2, giving
     * 0.524, and the result is clamped to 0.02–0.75.
     */
    private float calculateAggressionChance(RivalSavedData data, RivalPersonality personality, LivingEntity target) {
        float chance = personality.aggressionChance()
                + data.getRivalry() * 0.002F
                + Math.min(20, data.getPlayerAttacks()) * 0.003F
                + Math.min(10, data.getPlayerVictories()) * 0.01F
                - Math.min(10, data.getNyuVictories()) * 0.006F
                - data.getRespect() * 0.001F;
        float healthRatio = target.m_21223_() / Math.max(1.0F, target.m_21233_());
        if (healthRatio <= 0.50F) chance += 0.20F;
        if (target instanceof ServerPlayer player && calculatePlayerPower(player) < calculateOwnPower() * 0.85D) {
            chance += 0.15F;
        }
        return Math.max(0.02F, Math.min(0.75F, chance));
    }

    /**
     * Vulnerable means at or below 45% health, or a player whose power is at most 78% of own
     * power. Other mobs qualify only through health, and Math.max(1, …) avoids dividing by zero.
     */
    public boolean isVulnerableOpponent(LivingEntity target) {
        if (target == null || !target.m_6084_()) return false;
        float healthRatio = target.m_21223_() / Math.max(1.0F, target.m_21233_());
        if (healthRatio <= 0.45F) return true;
        return target instanceof ServerPlayer player
                && calculatePlayerPower(player) <= calculateOwnPower() * 0.78D;
    }

    /**
     * Example: 0.30 base + 5 player wins (0.04) + 10 respect (0.008) - 100 rivalry (0.03) = 0.318,
     * clamped to 0.15–0.45 and compared with the health ratio in the tick loop.
     */
    private float calculateRetreatRatio(RivalSavedData data, RivalPersonality personality) {
        float ratio = personality.retreatHealthRatio()
                + Math.min(10, data.getPlayerVictories()) * 0.008F
                + data.getRespect() * 0.0008F
                - Math.min(10, data.getNyuVictories()) * 0.005F
                - data.getRivalry() * 0.0003F;
        return Math.max(0.15F, Math.min(0.45F, ratio));
    }

    private boolean hasRecoveryConsumable() {
        return this.foodSupplies > 0 || this.healingPotionSupplies > 0 || this.goldenAppleSupplies > 0;
    }

    /**
     * Picks the item by health ratio: at or below 0.30 the golden apple comes first, at or below
     * 0.55 the potion, otherwise bread, with potion and then apple as fallbacks. Example: at 0.40
     * with no potion, bread is used. With every stock empty it returns with nothing changed.
     */
    private void beginEating() {
        float healthRatio = this.m_21223_() / this.m_21233_();
        ItemStack recoveryItem;
        if (healthRatio <= 0.30F && this.goldenAppleSupplies > 0) {
            this.activeConsumable = CONSUMABLE_GOLDEN_APPLE;
            recoveryItem = new ItemStack(Items.f_42436_);
        } else if (healthRatio <= 0.55F && this.healingPotionSupplies > 0) {
            this.activeConsumable = CONSUMABLE_HEALING_POTION;
            recoveryItem = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43623_);
        } else if (this.foodSupplies > 0) {
            this.activeConsumable = CONSUMABLE_BREAD;
            recoveryItem = new ItemStack(Items.f_42406_);
        } else if (this.healingPotionSupplies > 0) {
            this.activeConsumable = CONSUMABLE_HEALING_POTION;
            recoveryItem = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43623_);
        } else if (this.goldenAppleSupplies > 0) {
            this.activeConsumable = CONSUMABLE_GOLDEN_APPLE;
            recoveryItem = new ItemStack(Items.f_42436_);
        } else {
            return;
        }
        // An item already in use, such as a drawn bow, is stopped first so the offhand use can
        // start.
        if (this.m_6117_()) {
            this.m_5810_();
        }
        this.m_8061_(EquipmentSlot.OFFHAND, recoveryItem);
        this.m_6672_(InteractionHand.OFF_HAND);
        // The item takes effect 18 ticks later in updateEating, unless an escape or cancelEating
        // ends it first.
        this.eatingTicks = 18;
    }

    /**
     * Advances the consumable once per tick. The target is dropped on every eating tick so no
     * fight resumes, and an escape cancels the eating entirely.
     */
    private void updateEating() {
        if (this.eatingTicks <= 0) return;
        if (isEscaping()) {
            cancelEating();
            return;
        }
        if (this.m_5448_() != null) {
            this.m_6710_(null);
            this.m_21573_().m_26573_();
        }
        if (--this.eatingTicks == 0) {
            this.m_5810_();
            // Heal amounts scale with maximum health and have a floor. With a maximum of 40, the
            // apple heals 10, the potion 14 and bread 7.2. Each item also resets its own refill
            // timer.
            if (this.activeConsumable == CONSUMABLE_GOLDEN_APPLE) {
                this.goldenAppleSupplies = Math.max(0, this.goldenAppleSupplies - 1);
                this.appleSupplyCooldown = 12000;
                this.m_5634_(Math.max(4.0F, this.m_21233_() * 0.25F));
                this.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1));
                this.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 2400, 0));
                this.healingCooldown = 80;
            } else if (this.activeConsumable == CONSUMABLE_HEALING_POTION) {
                this.healingPotionSupplies = Math.max(0, this.healingPotionSupplies - 1);
                this.potionSupplyCooldown = 6000;
                this.m_5634_(Math.max(8.0F, this.m_21233_() * 0.35F));
                this.healingCooldown = 50;
            } else if (this.activeConsumable == CONSUMABLE_BREAD) {
                this.foodSupplies = Math.max(0, this.foodSupplies - 1);
                this.supplyCooldown = 3600;
                this.m_5634_(Math.max(6.0F, this.m_21233_() * 0.18F));
                this.healingCooldown = 40;
            }
            // The offhand is emptied so the next beginEating starts clean.
            this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            this.activeConsumable = CONSUMABLE_NONE;
        }
    }

    /**
     * Does nothing unless eating, so callers can invoke it unconditionally.
     */
    private void cancelEating() {
        if (this.eatingTicks > 0) {
            this.eatingTicks = 0;
            this.m_5810_();
            this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            this.activeConsumable = CONSUMABLE_NONE;
        }
    }

    // Strafes around the target in melee and backs off right after a hit or when too close
    private void updateCombatMovement() {
        LivingEntity target = this.m_5448_();
        // Only steers during COMBAT with a target, and never while eating.
        if (target == null || getRivalState() != RivalState.COMBAT || eatingTicks > 0) {
            return;
        }
        if (++this.strafeClock >= 30) {
            this.strafeClock = 0;
            this.strafeDirection = this.f_19796_.m_188499_() ? 1.0F : -1.0F;
        }

        double distanceSquared = this.m_20280_(target);
        // Backs away while backstepTicks runs or when closer than 1.8 blocks (3.24 squared).
        // Navigation is stopped so the path does not cancel the backward strafe.
        if (this.backstepTicks > 0 || distanceSquared < 3.24D) {
            if (this.backstepTicks > 0) {
                this.backstepTicks--;
            }
            this.m_21573_().m_26573_();
            this.m_21566_().m_24988_(-0.8F, this.strafeDirection * 0.45F);
            return;
        }
        // Within 6 blocks (36 squared) it edges forward while circling. Beyond that, the movement
        // is left to the navigation set by the goals.
        if (distanceSquared <= 36.0D) {
            this.m_21566_().m_24988_(0.2F, this.strafeDirection * 0.7F);
        }
    }

    private boolean shouldFleeFromRapidApproach(ServerPlayer player, RivalPersonality personality) {
        double currentDistance = this.m_20270_(player);
        // The new distance is stored before any early return, so every call refreshes the
        // baseline, and a player's first measurement never triggers flight.
        Double previousDistance = this.recentPlayerDistances.put(player.m_20148_(), currentDistance);
        if (previousDistance == null || currentDistance > 24.0D) return false;
        if (personality == RivalPersonality.DIRECT || this.forcedDuelTicks > 0 || getRivalState() == RivalState.COMBAT
                || this.m_5448_() instanceof Player) return false;
        RivalState state = getRivalState();
        boolean distracted = state == RivalState.IDLE || state == RivalState.ROAMING || state == RivalState.RECOVERING;
        boolean hurt = this.m_21223_() < this.m_21233_() * 0.65F;
        double closingDistance = previousDistance - currentDistance;
        // Example: 15 blocks last pass and 11.5 now closes 3.5 and triggers flight when distracted
        // or hurt. A player passing m_20142_ triggers it at only 1.5 blocks closed.
        return (distracted || hurt) && (closingDistance >= 3.0D || player.m_20142_() && closingDistance >= 1.5D);
    }

    // Derives the target stage from the best armor worn by any online player
    private void updateProgression(RivalSavedData data) {
        // The stage target is the maximum over every player on the server. Pieces from the sets
        // that equipForStage hands out raise it to 1, 2, 3, 5 or 8, and the top two sets add one
        // more when the piece passes m_41793_.
        int targetStage = 0;
        for (ServerPlayer player : ((ServerLevel) this.m_9236_()).m_7654_().m_6846_().m_11314_()) {
            double totalArmorScore = 0.0D;
            for (ItemStack armor : player.m_6168_()) {
                EquipmentSlot armorSlot = Mob.m_147233_(armor);
                totalArmorScore += RivalIntegrationRegistry.getCombatScore(armor, armorSlot);
                if (armor.m_150930_(Items.f_42480_) || armor.m_150930_(Items.f_42481_)
                        || armor.m_150930_(Items.f_42482_) || armor.m_150930_(Items.f_42483_))
                    targetStage = Math.max(targetStage, armor.m_41793_() ? 9 : 8);
                else if (armor.m_150930_(Items.f_42472_) || armor.m_150930_(Items.f_42473_)
                        || armor.m_150930_(Items.f_42474_) || armor.m_150930_(Items.f_42475_))
                    targetStage = Math.max(targetStage, armor.m_41793_() ? 6 : 5);
                else if (armor.m_150930_(Items.f_42468_) || armor.m_150930_(Items.f_42469_)
                        || armor.m_150930_(Items.f_42470_) || armor.m_150930_(Items.f_42471_))
                    targetStage = Math.max(targetStage, 3);
                else if (armor.m_150930_(Items.f_42464_) || armor.m_150930_(Items.f_42465_)
                        || armor.m_150930_(Items.f_42466_) || armor.m_150930_(Items.f_42467_))
                    targetStage = Math.max(targetStage, 2);
                else if (armor.m_150930_(Items.f_42476_) || armor.m_150930_(Items.f_42477_)
                        || armor.m_150930_(Items.f_42478_) || armor.m_150930_(Items.f_42479_))
                    targetStage = Math.max(targetStage, 1);
            }
            // Summed registry scores can raise the stage regardless of item type. Example: a total
            // of 30 lifts the target to at least 5.
            if (totalArmorScore >= 40.0D) targetStage = Math.max(targetStage, 9);
            else if (totalArmorScore >= 32.0D) targetStage = Math.max(targetStage, 8);
            else if (totalArmorScore >= 28.0D) targetStage = Math.max(targetStage, 5);
            else if (totalArmorScore >= 15.0D) targetStage = Math.max(targetStage, 3);
            else if (totalArmorScore >= 11.0D) targetStage = Math.max(targetStage, 1);
        }
        // Once permanent death is unlocked, the target stage never drops below 5.
        if (data.isPermanentDeathUnlocked()) {
            targetStage = Math.max(targetStage, 5);
        }
        long gameTime = ((ServerLevel) this.m_9236_()).m_46467_();
        // New gear is given only when the saved stage actually moved, or when the main hand is
        // empty.
        if (data.advanceProgressStageToward(targetStage, gameTime)) {
            equipForStage(data.getProgressStage());
        } else if (this.m_21205_().m_41619_()) {
            equipForStage(data.getProgressStage());
        }
        // Health and attack are recomputed on every progression pass, because the player count may
        // have changed.
        applyGroupScaling(((ServerLevel) this.m_9236_()).m_7654_().m_7416_(), data.getProgressStage());
    }

    /**
     * Power is maximum health plus the registry scores of the main hand and the four armor slots.
     * The offhand is ignored.
     */
    private double calculatePlayerPower(ServerPlayer player) {
        double score = player.m_21233_()
                + RivalIntegrationRegistry.getCombatScore(player.m_21205_(), EquipmentSlot.MAINHAND);
        for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
            score += RivalIntegrationRegistry.getCombatScore(player.m_6844_(slot), slot);
        }
        return score;
    }

    public double calculateOwnPower() {
        // Uses meleeWeapon so swapping in the bow does not change own power in the comparisons.
        double score = this.m_21233_() + RivalIntegrationRegistry.getCombatScore(meleeWeapon(), EquipmentSlot.MAINHAND);
        for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
            score += RivalIntegrationRegistry.getCombatScore(this.m_6844_(slot), slot);
        }
        return score;
    }

    /** The weapon in the main hand, or the stored melee weapon while the bow is held. */
    private ItemStack meleeWeapon() {
        return this.m_21205_().m_41720_() instanceof BowItem && !this.storedMeleeWeapon.m_41619_()
                ? this.storedMeleeWeapon : this.m_21205_();
    }

    public boolean shouldUseRangedCombat() {
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        RivalSavedData data = RivalSavedData.get((ServerLevel) this.m_9236_());
        return shouldPreferBow(target, RivalPersonality.fromName(data.getPersonality()));
    }

    /**
     * The bow is used only with line of sight and beyond 5 blocks for the RANGED personality, or 7
     * blocks otherwise (25 and 49 squared).
     */
    private boolean shouldPreferBow(LivingEntity target, RivalPersonality personality) {
        if (target == null || !target.m_6084_() || !this.m_142582_(target)) return false;
        double minimumDistanceSquared = personality == RivalPersonality.RANGED ? 25.0D : 49.0D;
        return this.m_20280_(target) > minimumDistanceSquared;
    }

    @Override
    public void m_6504_(LivingEntity target, float power) {
        ItemStack arrowStack = new ItemStack(Items.f_42412_);
        AbstractArrow arrow = ProjectileUtil.m_37300_(this, arrowStack, power);
        int stage = RivalSavedData.get((ServerLevel) this.m_9236_()).getProgressStage();
        double rawX = target.m_20185_() - this.m_20185_();
        double rawZ = target.m_20189_() - this.m_20189_();
        double rawHorizontalDistance = Math.sqrt(rawX * rawX + rawZ * rawZ);
        double projectileSpeed = 2.05D + stage * 0.05D;
        // Aim ahead of a moving target by its motion over the estimated flight time
        double leadTicks = Math.min(18.0D, rawHorizontalDistance / projectileSpeed);
        Vec3 targetMotion = target.m_20184_();
        double x = target.m_20185_() + targetMotion.f_82479_ * leadTicks - this.m_20185_();
        double z = target.m_20189_() + targetMotion.f_82481_ * leadTicks - this.m_20189_();
        double horizontalDistance = Math.sqrt(x * x + z * z);
        double y = target.m_20227_(0.55D) + targetMotion.f_82480_ * leadTicks
                - arrow.m_20186_() + horizontalDistance * 0.065D;
        float velocity = (float) projectileSpeed;
        // Spread drops 0.31 per stage from 3.0 at stage 0, with a floor of 0.20, so it is 0.21 at
        // stage 9. The value passed to m_36781_ rises 0.2 per stage from 2.25.
        float inaccuracy = Math.max(0.20F, 3.0F - stage * 0.31F);
        arrow.m_36781_(2.25D + stage * 0.20D);
        arrow.m_6686_(x, y, z, velocity, inaccuracy);
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12382_, SoundSource.HOSTILE, 1.0F, 1.0F / (this.f_19796_.m_188501_() * 0.4F + 0.8F));
        this.m_9236_().m_7967_(arrow);
    }

    /**
     * Extra players are counted up to four. Example: stage 3 with three players whose maximum is
     * 20 gives 2 extra, a normal value of 30 against 24, so a maximum of 30 and an attack of 3 +
     * 1.5 + 0.5 = 5.0.
     */
    private void applyGroupScaling(int playerCount, int stage) {
        int extraPlayers = Math.max(0, Math.min(4, playerCount - 1));
        double strongestPlayerHealth = ((ServerLevel) this.m_9236_()).m_7654_().m_6846_().m_11314_().stream()
                .mapToDouble(LivingEntity::m_21233_).max().orElse(20.0D);
        double normalProgressionHealth = 20.0D + stage * 2.0D + extraPlayers * 2.0D;
        double moddedPlayerHealth = strongestPlayerHealth + extraPlayers * 2.0D;
        double maxHealth = Math.min(1024.0D,
                Math.max(normalProgressionHealth, moddedPlayerHealth));
        double attack = 3.0D + stage * 0.5D + extraPlayers * 0.25D;
        double previousMaxHealth = this.m_21233_();
        // Current health keeps its ratio across a change of maximum. Example: 10 of 20 becomes 15
        // of 30, with a minimum of 1. Changes of 0.001 or less leave health untouched.
        if (Math.abs(previousMaxHealth - maxHealth) > 0.001D) {
            double healthRatio = previousMaxHealth > 0.0D ? this.m_21223_() / previousMaxHealth : 1.0D;
            this.m_21051_(Attributes.f_22276_).m_22100_(maxHealth);
            this.m_21153_((float) Math.max(1.0D, Math.min(maxHealth, maxHealth * healthRatio)));
        }
        this.m_21051_(Attributes.f_22281_).m_22100_(attack);
    }

    /**
     * Chooses the armor set by stage band (8+, 5+, 3+, 2, 1, 0) and lets RivalEquipmentSelector
     * swap each piece. Enchantments are then added from the tables.
     */
    private void equipForStage(int stage) {
        ItemStack weapon = createMeleeWeaponForStage(stage);
        ItemStack helmet;
        ItemStack chest;
        ItemStack legs;
        ItemStack feet;
        if (stage >= 8) {
            helmet = new ItemStack(Items.f_42480_);
            chest = new ItemStack(Items.f_42481_);
            legs = new ItemStack(Items.f_42482_);
            feet = new ItemStack(Items.f_42483_);
        } else if (stage >= 5) {
            helmet = new ItemStack(Items.f_42472_);
            chest = new ItemStack(Items.f_42473_);
            legs = new ItemStack(Items.f_42474_);
            feet = new ItemStack(Items.f_42475_);
        } else if (stage >= 3) {
            helmet = new ItemStack(Items.f_42468_);
            chest = new ItemStack(Items.f_42469_);
            legs = new ItemStack(Items.f_42470_);
            feet = new ItemStack(Items.f_42471_);
        } else if (stage >= 2) {
            helmet = new ItemStack(Items.f_42464_);
            chest = new ItemStack(Items.f_42465_);
            legs = new ItemStack(Items.f_42466_);
            feet = new ItemStack(Items.f_42467_);
        } else if (stage >= 1) {
            helmet = new ItemStack(Items.f_42476_);
            chest = new ItemStack(Items.f_42477_);
            legs = new ItemStack(Items.f_42478_);
            feet = new ItemStack(Items.f_42479_);
        } else {
            helmet = new ItemStack(Items.f_42407_);
            chest = new ItemStack(Items.f_42408_);
            legs = new ItemStack(Items.f_42462_);
            feet = new ItemStack(Items.f_42463_);
        }
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            weapon = RivalEquipmentSelector.selectForStage(
                    serverLevel, EquipmentSlot.MAINHAND, weapon, stage);
            helmet = RivalEquipmentSelector.selectForStage(
                    serverLevel, EquipmentSlot.HEAD, helmet, stage);
            chest = RivalEquipmentSelector.selectForStage(
                    serverLevel, EquipmentSlot.CHEST, chest, stage);
            legs = RivalEquipmentSelector.selectForStage(
                    serverLevel, EquipmentSlot.LEGS, legs, stage);
            feet = RivalEquipmentSelector.selectForStage(
                    serverLevel, EquipmentSlot.FEET, feet, stage);
        }

        // Example: stage 6 gives protectionLevel 1 and sharpnessLevel 1, while stage 5 gives
        // neither.
        int protectionLevel = switch (stage) {
            case 4, 6 -> 1;
            case 7, 8 -> 2;
            case 9 -> 3;
            default -> 0;
        };
        int sharpnessLevel = switch (stage) {
            case 1, 3, 6 -> 1;
            case 4, 7, 8 -> 2;
            case 9 -> 3;
            default -> 0;
        };
        if (protectionLevel > 0) {
            helmet.m_41663_(Enchantments.f_44965_, protectionLevel);
            chest.m_41663_(Enchantments.f_44965_, protectionLevel);
            legs.m_41663_(Enchantments.f_44965_, protectionLevel);
            feet.m_41663_(Enchantments.f_44965_, protectionLevel);
        }
        if (sharpnessLevel > 0) {
            weapon.m_41663_(Enchantments.f_44977_, sharpnessLevel);
        }

        this.m_8061_(EquipmentSlot.MAINHAND, weapon);
        // Re-equipping discards any parked melee item and the offhand, and m_21409_ is then called
        // with 0.0F for every slot.
        this.storedMeleeWeapon = ItemStack.f_41583_;
        this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.HEAD, helmet);
        this.m_8061_(EquipmentSlot.CHEST, chest);
        this.m_8061_(EquipmentSlot.LEGS, legs);
        this.m_8061_(EquipmentSlot.FEET, feet);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            this.m_21409_(slot, 0.0F);
        }
    }

    /**
     * The weapon tier changes at stages 2, 5 and 8.
     */
    private ItemStack createMeleeWeaponForStage(int stage) {
        if (stage >= 8) return new ItemStack(Items.f_42393_);
        if (stage >= 5) return new ItemStack(Items.f_42388_);
        if (stage >= 2) return new ItemStack(Items.f_42383_);
        return new ItemStack(Items.f_42425_);
    }

    /**
     * Clamps out-of-range input. For example, 12 becomes 9 and -1 becomes 0.
     */
    public void forceEquipmentStage(int stage) {
        equipForStage(Math.max(0, Math.min(9, stage)));
    }

    public boolean isEscaping() {
        return this.f_19804_.m_135370_(ESCAPING);
    }

    /**
     * Never shortens a running escape. Example: with 150 ticks left, a request for 120 keeps 150.
     * The effect applied lasts at most 160 ticks.
     */
    public void startEscape(int ticks) {
        cancelEating();
        this.escapeTicks = Math.max(this.escapeTicks, ticks);
        this.f_19804_.m_135381_(ESCAPING, true);
        this.m_6710_(null);
        this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, Math.min(ticks, 160), 0));
    }

    /**
     * A null threat clears any stored threat before the escape starts.
     */
    public void startEscapeFrom(LivingEntity threat, int ticks) {
        this.escapeThreatUuid = threat == null ? null : threat.m_20148_();
        startEscape(ticks);
    }

    public void startEmergencyEscapeFrom(LivingEntity threat, int ticks) {
        startEscapeFrom(threat, ticks);
    }

    /**
     * Looks the UUID up on every call and returns null when that entity is gone or not a
     * LivingEntity.
     */
    public LivingEntity getEscapeThreat() {
        if (this.escapeThreatUuid == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) return null;
        Entity entity = serverLevel.m_8791_(this.escapeThreatUuid);
        return entity instanceof LivingEntity living ? living : null;
    }

    /**
     * After a win it waits 1200 ticks before engaging again. Below stage 5 it runs off for 120
     * ticks, otherwise it roams and stops its path.
     */
    public void concludeEncounterVictory() {
        this.m_6710_(null);
        this.encounterCooldown = 20 * 60;
        if (canFleeNaturally()) {
            startEscape(120);
        } else {
            setRivalState(RivalState.ROAMING);
            this.m_21573_().m_26573_();
        }
    }

    public void forceDuel(ServerPlayer player) {
        // 600 ticks during which strength checks and surprise flight do not pull it out of the
        // fight.
        this.forcedDuelTicks = 30 * 20;
        this.m_6710_(player);
        RivalAdvancements.awardFirstEncounter(player);
        setRivalState(RivalState.COMBAT);
    }

    public RivalState getRivalState() {
        int ordinal = this.f_19804_.m_135370_(STATE);
        RivalState[] states = RivalState.values();
        // An ordinal outside the enum range falls back to IDLE.
        return ordinal >= 0 && ordinal < states.length ? states[ordinal] : RivalState.IDLE;
    }

    public void setRivalState(RivalState state) {
        // Writes only when the state changes, so repeated calls do not touch the synced value.
        if (getRivalState() != state) {
            this.f_19804_.m_135381_(STATE, state.ordinal());
        }
    }

    public Player getObservedPlayer() {
        // Resolved on each call, so it returns null once the player is no longer in this level.
        if (this.observedPlayerUuid == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) return null;
        return serverLevel.m_46003_(this.observedPlayerUuid);
    }

    public int getFoodSupplies() { return foodSupplies; }
    public int getHealingPotionSupplies() { return healingPotionSupplies; }
    public int getGoldenAppleSupplies() { return goldenAppleSupplies; }

    @Override
    protected void m_7581_(ItemEntity itemEntity) {
        ItemStack stack = itemEntity.m_32055_();
        if (stack.m_150930_(Items.f_42436_) && this.goldenAppleSupplies < MAX_GOLDEN_APPLES) {
            this.goldenAppleSupplies++;
            consumeOnePickedUpItem(itemEntity, stack);
            return;
        }
        if (stack.m_150930_(Items.f_42589_) && (PotionUtils.m_43579_(stack) == Potions.f_43623_
                || PotionUtils.m_43579_(stack) == Potions.f_43581_)
                && this.healingPotionSupplies < MAX_HEALING_POTIONS) {
            this.healingPotionSupplies++;
            consumeOnePickedUpItem(itemEntity, stack);
            return;
        }
        if (stack.m_41614_() && this.foodSupplies < 3) {
            this.foodSupplies++;
            consumeOnePickedUpItem(itemEntity, stack);
            return;
        }
        if (tryEquipUsefulModdedItem(itemEntity, stack)) {
            return;
        }
        super.m_7581_(itemEntity);
    }

    /**
     * Takes one item. An emptied stack removes the item entity, and a partial one is written back.
     */
    private void consumeOnePickedUpItem(ItemEntity itemEntity, ItemStack stack) {
        stack.m_41774_(1);
        if (stack.m_41619_()) {
            itemEntity.m_146870_();
        } else {
            itemEntity.m_32045_(stack);
        }
    }

    /**
     * Equips a registry-approved item for an armor slot or the main hand. Main-hand items must
     * have an obtainable recipe, and any item must beat the current score by more than 0.01.
     * Example: 7.005 against 7.0 is refused. While the bow is held, the new weapon goes into
     * storedMeleeWeapon instead.
     */
    private boolean tryEquipUsefulModdedItem(ItemEntity itemEntity, ItemStack stack) {
        if (!RivalIntegrationRegistry.canNyuUse(stack)) {
            return false;
        }
        EquipmentSlot slot = RivalIntegrationRegistry.getPreferredSlot(stack);
        if (slot.m_20743_() != EquipmentSlot.Type.ARMOR && slot != EquipmentSlot.MAINHAND) {
            return false;
        }
        if (slot == EquipmentSlot.MAINHAND
                && this.m_9236_() instanceof ServerLevel recipeLevel
                && !RivalEquipmentSelector.hasObtainableRecipe(recipeLevel, stack)) {
            return false;
        }

        // While holding the bow, compare against the stored melee weapon instead
        ItemStack equipped = slot == EquipmentSlot.MAINHAND ? meleeWeapon() : this.m_6844_(slot);
        double candidateScore = RivalIntegrationRegistry.getCombatScore(stack, slot);
        double equippedScore = RivalIntegrationRegistry.getCombatScore(equipped, slot);
        if (candidateScore <= equippedScore + 0.01D) {
            return false;
        }

        // Only one item from the stack is equipped, and the ground stack shrinks by that one.
        ItemStack replacement = stack.m_255036_(1);
        if (slot == EquipmentSlot.MAINHAND && this.m_21205_().m_41720_() instanceof BowItem) {
            this.storedMeleeWeapon = replacement;
        } else {
            this.m_8061_(slot, replacement);
        }
        stack.m_41774_(1);
        if (stack.m_41619_()) {
            itemEntity.m_146870_();
        } else {
            itemEntity.m_32045_(stack);
        }
        if (!equipped.m_41619_()) {
            // The replaced item is dropped into the world, and then m_21409_ is set to 0.0F for
            // that slot.
            this.m_19983_(equipped.m_41777_());
        }
        this.m_21409_(slot, 0.0F);
        return true;
    }

    /**
     * Re-applies gear and scaling before health, so the stored health is clamped against the
     * scaled maximum. Supplies are clamped to their caps. A pending full-health restore from the
     * saved data wins over the stored health value.
     */
    public void restorePersistentState(RivalSavedData data) {
        equipForStage(data.getProgressStage());
        applyGroupScaling(((ServerLevel) this.m_9236_()).m_7654_().m_7416_(), data.getProgressStage());
        this.foodSupplies = Math.max(0, Math.min(3, data.getStoredFoodSupplies()));
        this.healingPotionSupplies = Math.max(0, Math.min(MAX_HEALING_POTIONS, data.getStoredHealingPotionSupplies()));
        this.goldenAppleSupplies = Math.max(0, Math.min(MAX_GOLDEN_APPLES, data.getStoredGoldenAppleSupplies()));
        this.m_21153_(data.consumeFullHealthRestore()
                ? this.m_21233_()
                : Math.max(1.0F, Math.min(this.m_21233_(), data.getStoredHealth())));
    }

    @Override
    public boolean m_7327_(Entity target) {
        // A landed hit starts an 8-tick backstep and a new random strafe side.
        boolean hit = super.m_7327_(target);
        if (hit) {
            this.backstepTicks = 8;
            this.strafeDirection = this.f_19796_.m_188499_() ? 1.0F : -1.0F;
        }
        return hit;
    }

    @Override
    public boolean m_214076_(ServerLevel level, LivingEntity victim) {
        boolean result = super.m_214076_(level, victim);
        RivalSavedData data = RivalSavedData.get(level);
        // When the saved data reports a change from this kill, gear and scaling follow the current
        // stage and particles and a sound mark it.
        if (data.recordNyuKill(victim)) {
            int stage = data.getProgressStage();
            equipForStage(stage);
            applyGroupScaling(level.m_7654_().m_7416_(), stage);
            level.m_8767_(ParticleTypes.f_123748_, m_20185_(), m_20186_() + 1.0D, m_20189_(),
                    20, 0.45D, 0.75D, 0.45D, 0.04D);
            level.m_5594_(null, m_20183_(), SoundEvents.f_12275_,
                    SoundSource.PLAYERS, 1.0F, 1.15F);
        }
        return result;
    }

    @Override
    public boolean m_6573_(Player player) {
        // Returns false for every player passed in.
        return false;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        // Returns false whatever distance is passed in.
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Healing, encounter and duel cooldowns are not written, so they restart at 0 after a
        // load. Eating is saved only as a flag.
        super.m_7380_(tag);
        tag.m_128405_("EscapeTicks", escapeTicks);
        tag.m_128405_("FoodSupplies", foodSupplies);
        tag.m_128405_("SupplyCooldown", supplyCooldown);
        tag.m_128405_("HealingPotionSupplies", healingPotionSupplies);
        tag.m_128405_("GoldenAppleSupplies", goldenAppleSupplies);
        tag.m_128405_("PotionSupplyCooldown", potionSupplyCooldown);
        tag.m_128405_("AppleSupplyCooldown", appleSupplyCooldown);
        tag.m_128359_("RivalState", getRivalState().name());
        if (observedPlayerUuid != null) tag.m_128362_("ObservedPlayer", observedPlayerUuid);
        if (escapeThreatUuid != null) tag.m_128362_("EscapeThreat", escapeThreatUuid);
        tag.m_128379_("WasEating", eatingTicks > 0);
        if (!storedMeleeWeapon.m_41619_()) {
            tag.m_128365_("StoredMeleeWeapon", storedMeleeWeapon.m_41739_(new CompoundTag()));
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Missing keys fall back to full stocks and the initial refill timers. The ESCAPING flag
        // is rebuilt from escapeTicks.
        super.m_7378_(tag);
        this.escapeTicks = tag.m_128451_("EscapeTicks");
        this.foodSupplies = tag.m_128441_("FoodSupplies") ? tag.m_128451_("FoodSupplies") : 3;
        this.supplyCooldown = tag.m_128451_("SupplyCooldown");
        this.healingPotionSupplies = tag.m_128441_("HealingPotionSupplies")
                ? tag.m_128451_("HealingPotionSupplies") : MAX_HEALING_POTIONS;
        this.goldenAppleSupplies = tag.m_128441_("GoldenAppleSupplies")
                ? tag.m_128451_("GoldenAppleSupplies") : MAX_GOLDEN_APPLES;
        this.potionSupplyCooldown = tag.m_128441_("PotionSupplyCooldown")
                ? tag.m_128451_("PotionSupplyCooldown") : 6000;
        this.appleSupplyCooldown = tag.m_128441_("AppleSupplyCooldown")
                ? tag.m_128451_("AppleSupplyCooldown") : 12000;
        this.f_19804_.m_135381_(ESCAPING, this.escapeTicks > 0);
        if (tag.m_128441_("RivalState")) {
            try {
                // An unknown state name falls back to IDLE.
                setRivalState(RivalState.valueOf(tag.m_128461_("RivalState")));
            } catch (IllegalArgumentException exception) {
                setRivalState(RivalState.IDLE);
            }
        }
        this.observedPlayerUuid = tag.m_128403_("ObservedPlayer") ? tag.m_128342_("ObservedPlayer") : null;
        this.escapeThreatUuid = tag.m_128403_("EscapeThreat") ? tag.m_128342_("EscapeThreat") : null;
        this.storedMeleeWeapon = tag.m_128441_("StoredMeleeWeapon")
                ? ItemStack.m_41712_(tag.m_128469_("StoredMeleeWeapon")) : ItemStack.f_41583_;
        // Interrupted eating is not resumed. The consumable is dropped and item use stopped, and
        // the offhand is emptied just below in every case.
        if (tag.m_128471_("WasEating")) {
            this.eatingTicks = 0;
            this.activeConsumable = CONSUMABLE_NONE;
            this.m_5810_();
        }
        this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        this.m_6593_(Component.m_237113_("Nyu"));
        this.m_20340_(true);
        this.m_21530_();
    }
}
