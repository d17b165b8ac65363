// Stand-in for Minecraft 1.20.1: TamableAnimal.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    /**
     * A plain field; Minecraft keeps it in synced data.
     */
    private boolean tame;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    public boolean m_21824_() { return tame; }
    public void setTame(boolean tame) { this.tame = tame; }
}
