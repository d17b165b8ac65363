// Stand-in for Minecraft 1.20.1: Entity.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    protected final RandomSource f_19796_ = RandomSource.create();
    public int f_19797_;
    public int f_19802_;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    public boolean f_19862_;
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private Component customName;
    private boolean sprinting;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_8097_();
    }

    protected void m_8097_() { }
    protected void m_7380_(CompoundTag tag) { }
    protected void m_7378_(CompoundTag tag) { }

    /**
     * Only counts the tick; the real tick also runs base ticking such as fire, fluid and portal
     * checks.
     */
    public void m_8119_() { f_19797_++; }

    public boolean hurt(DamageSource source, float amount) { return false; }
    public boolean m_214076_(ServerLevel level, LivingEntity killed) { return true; }
    public void m_213846_(Component message) { }

    public EntityType<?> getType() { return type; }
    public Level m_9236_() { return level; }
    public UUID m_20148_() { return uuid; }
    public final double m_20185_() { return x; }
    public final double m_20186_() { return y; }
    public final double m_20189_() { return z; }
    public double m_20227_(double scale) { return y + type.height() * scale; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return new BlockPos(m_146903_(), m_146904_(), m_146907_()); }
    public final int m_146903_() { return (int) Math.floor(x); }
    public final int m_146904_() { return (int) Math.floor(y); }
    public final int m_146907_() { return (int) Math.floor(z); }
    public ChunkPos m_146902_() { return new ChunkPos(m_146903_() >> 4, m_146907_() >> 4); }
    public Vec3 m_20184_() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * xRot is ignored here, as the stub keeps no pitch; the real moveTo stores it.
     */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
    }

    /** Turns to face the point, as a mob's look and body controls do. */
    public void faceTowards(double x, double z) {
        if (Math.abs(x - this.x) + Math.abs(z - this.z) > 1.0E-3) yRot = (float) Math.toDegrees(Math.atan2(this.x - x, z - this.z));
    }

    /**
     * Ignores pitch, so y is always 0; the real look vector tilts with xRot.
     */
    public Vec3 m_20154_() { return new Vec3(-Math.sin(Math.toRadians(yRot)), 0.0, Math.cos(Math.toRadians(yRot))); }

    public final AABB m_20191_() { return boxAt(x, y, z); }

    public AABB boxAt(double x, double y, double z) {
        double half = type.width() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.height(), z + half);
    }

    public double m_20280_(Entity other) { return m_20182_().m_82557_(other.m_20182_()); }
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    public void m_6593_(Component name) { customName = name; }
    public boolean m_8077_() { return customName != null; }
    /**
     * Does nothing; unlike the real method, name visibility is not stored.
     */
    public void m_20340_(boolean visible) { }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    public boolean m_5833_() { return false; }

    public boolean isRemoved() { return removalReason != null; }
    public boolean m_6084_() { return !isRemoved(); }
    public final void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    public void m_142687_(RemovalReason reason) {
        removalReason = reason;
        level.removeEntity(this);
    }

    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(item);
        return item;
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK
    }
}
