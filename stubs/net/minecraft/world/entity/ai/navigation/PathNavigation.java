// Stand-in for Minecraft 1.20.1: PathNavigation; straight-line moves at movement speed x speed given.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 destination;
    private double speedModifier;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean m_5624_(Entity entity, double speed) {
        return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        destination = new Vec3(x, y, z);
        speedModifier = speed;
        // This is always true here, whereas Minecraft returns false when no path is found.
        return true;
    }

    public boolean m_26571_() { return destination == null; }
    public void m_26573_() { destination = null; }

    public void tick() {
        if (destination == null) return;
        Vec3 offset = destination.m_82546_(mob.m_20182_());
        double distance = Math.sqrt(offset.m_82556_());
        double step = mob.getAttributeValue(Attributes.f_22279_) * speedModifier;
        mob.faceTowards(destination.f_82479_, destination.f_82481_);
        // The mob steps in a straight line and gives up on collision, whereas Minecraft follows a
        // computed path around obstacles.
        Vec3 next = distance <= step ? destination : mob.m_20182_().m_82549_(offset.m_82490_(step / distance));
        mob.f_19862_ = !mob.m_9236_().noCollisionAt(mob.boxAt(next.f_82479_, next.f_82480_, next.f_82481_));
        if (mob.f_19862_) {
            destination = null;
            return;
        }
        mob.setPos(next.f_82479_, next.f_82480_, next.f_82481_);
        if (distance <= step) destination = null;
    }
}
