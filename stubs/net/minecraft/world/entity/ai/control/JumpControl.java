// Stand-in for Minecraft 1.20.1: JumpControl.
package net.minecraft.world.entity.ai.control;

public class JumpControl {
    public void m_24901_() { }
}
