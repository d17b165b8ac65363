// Stand-in for Minecraft 1.20.1: LivingEntity with the Forge damage order.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    public boolean f_20911_;
    public int f_20916_;
    private int swingTime;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        DefaultAttributes.getSupplier(type).values()
                .forEach((attribute, value) -> attributes.put(attribute, new AttributeInstance(value)));
        health = m_21233_();
    }

    @Override
    protected void m_8097_() { }

    public void m_7380_(CompoundTag tag) { tag.m_128350_("Health", health); }

    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19802_ > 0) f_19802_--;
        if (f_20916_ > 0) f_20916_--;
        if (f_20911_ && ++swingTime >= 6) {
            swingTime = 0;
            f_20911_ = false;
        }
        effects.values().removeIf(effect -> !effect.tick());
        if (!m_9236_().f_46443_ && m_6084_()) aiStep();
    }

    protected void aiStep() { }

    public float m_21223_() { return health; }
    public final float m_21233_() { return (float) getAttributeValue(Attributes.f_22276_); }
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(m_21233_(), health)); }

    public void m_5634_(float amount) {
        // No LivingHealEvent is posted here; in Forge, heal fires it first and can change or
        // cancel the amount.
        if (health > 0.0F) m_21153_(health + amount);
    }

    @Override
    public boolean m_6084_() { return !isRemoved() && health > 0.0F; }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    public double getAttributeValue(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.name());
        return instance.getValue();
    }

    /**
     * The new effect replaces any of the same kind; the real addEffect checks whether the effect
     * can apply and merges it with an existing one.
     */
    public final boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(MobEffect effect) { return effects.containsKey(effect); }

    public LivingEntity m_21188_() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public Iterable<ItemStack> m_6168_() {
        return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS),
                m_6844_(EquipmentSlot.CHEST), m_6844_(EquipmentSlot.HEAD));
    }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public static EquipmentSlot m_147233_(ItemStack stack) {
        return stack.m_41720_() instanceof ArmorItem armor ? armor.getEquipmentSlot() : EquipmentSlot.MAINHAND;
    }

    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    public boolean m_6117_() { return !useItem.m_41619_(); }
    public ItemStack m_21211_() { return useItem; }
    public InteractionHand m_7655_() { return usedHand; }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.m_41619_() && !m_6117_()) {
            useItem = stack;
            usedHand = hand;
        }
    }

    public void m_5810_() { useItem = ItemStack.f_41583_; }

    public void swing(InteractionHand hand) {
        swingTime = 0;
        f_20911_ = true;
    }

    /**
     * Both the horizontal and vertical motion are halved and knockback resistance is ignored; the
     * real knockback keeps the vertical motion, adds an upward push on the ground and scales the
     * push down by resistance.
     */
    public void m_147240_(double strength, double x, double z) {
        Vec3 push = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
        setDeltaMovement(m_20184_().m_82490_(0.5).m_82546_(push));
    }

    public RandomSource m_217043_() { return f_19796_; }

    public boolean m_7327_(Entity target) { return false; }

    /** Up to 128 blocks in the same level (the flat world has nothing standing in the way). */
    public boolean m_142582_(Entity other) { return other.m_9236_() == m_9236_() && m_20280_(other) <= 128.0 * 128.0; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // While invulnerable, damage is refused outright; the real hurt still applies the amount
        // above the last hit.
        if (m_9236_().f_46443_ || !m_6084_()
                || f_19802_ > 10 && !source.m_269533_(DamageTypeTags.f_268738_)) return false;
        f_19802_ = 20;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        // No armour, enchantment or effect reduction comes between the two events, unlike in the
        // real damage path.
        LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
        if (MinecraftForge.EVENT_BUS.post(damage)) return false;
        m_21153_(health - damage.getAmount());
        f_20916_ = 10;
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = f_19797_;
        }
        if (health <= 0.0F) die(source);
        return true;
    }

    private void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (source.m_7639_() instanceof LivingEntity killer && m_9236_() instanceof ServerLevel level) {
            killer.m_214076_(level, this);
        }
        if (this instanceof Player) {
            m_21153_(m_21233_()); // players respawn where they stand
        } else {
            m_142687_(RemovalReason.KILLED);
        }
    }
}
