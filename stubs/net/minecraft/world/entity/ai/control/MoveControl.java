// Stand-in for Minecraft 1.20.1: MoveControl; strafes relative to facing.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    private final Mob mob;
    private float forward;
    private float sideways;
    private boolean strafing;

    public MoveControl(Mob mob) { this.mob = mob; }

    public void m_24988_(float forward, float sideways) {
        this.forward = forward;
        this.sideways = sideways;
        strafing = true;
    }

    public void tick() {
        if (!strafing) return;
        strafing = false;
        double speed = mob.getAttributeValue(Attributes.f_22279_);
        double yaw = Math.toRadians(mob.getYRot());
        double x = mob.m_20185_() + (-Math.sin(yaw) * forward + Math.cos(yaw) * sideways) * speed;
        double z = mob.m_20189_() + (Math.cos(yaw) * forward + Math.sin(yaw) * sideways) * speed;
        // This sets the position directly, whereas Minecraft's strafe sets movement inputs and
        // lets physics move the mob.
        if (mob.m_9236_().noCollisionAt(mob.boxAt(x, mob.m_20186_(), z))) mob.setPos(x, mob.m_20186_(), z);
    }
}
