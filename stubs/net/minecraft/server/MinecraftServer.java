// Stand-in for Minecraft 1.20.1: the server.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

public class MinecraftServer {
    private final boolean hardcore;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final RecipeManager recipeManager = new RecipeManager();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private Difficulty difficulty = Difficulty.NORMAL;

    /** A new world; savedData holds the world's saved data by name, as its data folder would. */
    public MinecraftServer(boolean hardcore, Map<String, CompoundTag> savedData) {
        this.hardcore = hardcore;
        this.overworld = new ServerLevel(this, Level.f_46428_, new DimensionDataStorage(savedData));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
    }

    public MinecraftServer(boolean hardcore) { this(hardcore, new HashMap<>()); }

    public final ServerLevel m_129783_() { return overworld; }
    public ServerAdvancementManager m_129889_() { return advancements; }
    public PlayerList m_6846_() { return playerList; }
    public boolean m_7035_() { return hardcore; }
    public int m_7416_() { return playerList.m_11314_().size(); }
    public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }
    public RecipeManager getRecipeManager() { return recipeManager; }

    public ServerPlayer addPlayer(String name, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(this, overworld, new GameProfile(UUID.randomUUID(), name));
        player.setPos(x, y, z);
        overworld.m_7967_(player);
        playerList.m_11314_().add(player);
        return player;
    }

    /**
     * Ticks only the overworld; the real server also ticks other levels, connections and scheduled
     * tasks.
     */
    public void tick() { overworld.tick(); }

    public int runCommand(CommandSourceStack source, String command) throws CommandSyntaxException {
        // Syntax errors reach the caller as exceptions; the real performPrefixedCommand catches
        // them and sends the message to the source.
        return commands.execute(command.startsWith("/") ? command.substring(1) : command, source);
    }
}
