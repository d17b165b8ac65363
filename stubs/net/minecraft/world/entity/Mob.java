// Stand-in for Minecraft 1.20.1: Mob; ticks target and goal selectors, navigation, strafing and loot pick-up.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final MoveControl moveControl = new MoveControl(this);
    private final JumpControl jumpControl = new JumpControl();
    private LivingEntity target;
    private boolean canPickUpLoot;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (!level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.7)
                .m_22268_(Attributes.f_22284_, 0.0)
                .m_22268_(Attributes.f_22285_, 0.0)
                .m_22268_(Attributes.f_22277_, 16.0);
    }

    protected void m_8099_() { }

    @Override
    protected void aiStep() {
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
        moveControl.tick();
        if (canPickUpLoot) {
            for (ItemEntity item : m_9236_().m_6443_(ItemEntity.class, m_20191_().inflate(1.0, 0.0, 1.0), Entity::m_6084_)) {
                m_7581_(item);
            }
        }
    }

    /** Vanilla would equip the item when it is better; the stand-in leaves it on the ground. */
    protected void m_7581_(ItemEntity itemEntity) { }

    public boolean m_6573_(Player player) { return true; }
    public boolean m_6785_(double distanceToClosestPlayer) { return true; }
    public void m_21530_() { }
    public void m_21553_(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }
    public void m_21409_(EquipmentSlot slot, float chance) { } // no death loot here
    public boolean m_21523_() { return false; }
    public MoveControl m_21566_() { return moveControl; }
    public JumpControl m_21569_() { return jumpControl; }
    public PathNavigation m_21573_() { return navigation; }
    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }

    @Override
    public boolean m_7327_(Entity target) {
        // Damage here is only that attribute's value with a plain source, whereas Minecraft's
        // melee hit also adds enchantment bonuses, knockback and fire aspect from the weapon.
        return target.hurt(new DamageSource(this), (float) getAttributeValue(Attributes.f_22281_));
    }
}
