// Stand-in for Minecraft 1.20.1: a flat world, solid below y = 64.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Blocks sit in a map over a fixed stone layer and entities in one list; sounds are only added to
 * effects, where the game plays them, and no server is attached.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create("minecraft:overworld");
    public final RandomSource f_46441_ = RandomSource.create();
    public final boolean f_46443_;
    public final List<Object> effects = new CopyOnWriteArrayList<>();
    protected final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public long m_46467_() { return gameTime; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public MinecraftServer m_7654_() { return null; }

    public boolean m_7967_(Entity entity) {
        if (entities.stream().anyMatch(existing -> existing.m_20148_().equals(entity.m_20148_()))) return false;
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
        effects.add(sound);
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        effects.add(sound);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, pos.m_123342_() < 64 && pos.m_123342_() >= m_141937_() ? Blocks.STONE : Blocks.AIR);
    }

    public void setBlock(BlockPos pos, BlockState state) { blocks.put(pos, state); }

    /**
     * The heightmap type is ignored: every type gives one above the topmost non-air block.
     */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
            if (!m_8055_(new BlockPos(x, y, z)).m_60795_()) return y + 1;
        }
        return m_141937_();
    }

    public int m_141937_() { return -64; }
    public int m_151558_() { return 320; }
    public WorldBorder m_6857_() { return worldBorder; }

    /**
     * Only blocks count, each non-air one as a full cube; the game also checks entities that block
     * movement and the world border.
     */
    public boolean m_45786_(Entity entity) { return noCollisionAt(entity.m_20191_()); }

    public boolean noCollisionAt(AABB box) {
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    if (!m_8055_(new BlockPos(x, y, z)).m_60795_()) return false;
                }
            }
        }
        return true;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.m_20191_().intersects(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public Player m_45930_(Entity entity, double maxDistance) {
        return entities.stream()
                .filter(candidate -> candidate instanceof Player player && !player.m_5833_()
                        && (maxDistance < 0.0 || candidate.m_20280_(entity) < maxDistance * maxDistance))
                .map(Player.class::cast)
                .min(Comparator.comparingDouble(player -> player.m_20280_(entity)))
                .orElse(null);
    }

    public Player m_46003_(UUID uuid) {
        return entities.stream().filter(entity -> entity instanceof Player && entity.m_20148_().equals(uuid))
                .map(Player.class::cast).findFirst().orElse(null);
    }
}
