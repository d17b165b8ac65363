// Stand-in for Minecraft 1.20.1: CommandSourceStack; feedback goes to the player chat.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public ServerLevel m_81372_() { return player.m_284548_(); }
    public MinecraftServer m_81377_() { return player.f_8924_; }

    /**
     * broadcastToAdmins is ignored; the real method may also echo the message to operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { player.m_213846_(message.get()); }

    public void m_81352_(Component message) {
        player.m_213846_(Component.m_237113_(message.getString()).m_130940_(ChatFormatting.RED));
    }
}
