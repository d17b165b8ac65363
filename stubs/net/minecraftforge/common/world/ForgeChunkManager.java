// Stand-in for Forge 47: ForgeChunkManager; keeps the tickets given.
package net.minecraftforge.common.world;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * Tickets are only recorded in a set; no chunk is loaded or kept ticking here, unlike Forge.
 */
public class ForgeChunkManager {
    public record Ticket(ServerLevel level, String modId, UUID owner, int chunkX, int chunkZ, boolean ticking) {
    }

    public static final Set<Ticket> TICKETS = ConcurrentHashMap.newKeySet();

    public static boolean forceChunk(ServerLevel level, String modId, Entity owner, int chunkX, int chunkZ,
                                     boolean add, boolean ticking) {
        return forceChunk(level, modId, owner.m_20148_(), chunkX, chunkZ, add, ticking);
    }

    public static boolean forceChunk(ServerLevel level, String modId, UUID owner, int chunkX, int chunkZ,
                                     boolean add, boolean ticking) {
        Ticket ticket = new Ticket(level, modId, owner, chunkX, chunkZ, ticking);
        return add ? TICKETS.add(ticket) : TICKETS.remove(ticket);
    }
}
