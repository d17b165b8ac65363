// Stand-in for Minecraft 1.20.1: Player; chat is printed and kept.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    public final List<Component> messages = new CopyOnWriteArrayList<>();

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
    }

    public GameProfile m_36316_() { return gameProfile; }

    public abstract boolean m_7500_();

    @Override
    public abstract boolean m_5833_();

    /**
     * Records and prints each message, which Minecraft does not.
     */
    @Override
    public void m_213846_(Component message) {
        messages.add(message);
        System.out.println("[chat -> " + gameProfile.getName() + "] " + message.getString());
    }
}
