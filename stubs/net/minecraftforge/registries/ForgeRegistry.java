// Stand-in for Forge 47: ForgeRegistry.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> byKey = new ConcurrentHashMap<>();
    private final Map<V, ResourceLocation> keys = new ConcurrentHashMap<>();
    private final Collection<V> values = new CopyOnWriteArrayList<>();

    @Override
    public void register(ResourceLocation key, V value) {
        // Accepts entries at any time, whereas Forge's registries refuse them once frozen.
        if (byKey.putIfAbsent(key, value) != null) throw new IllegalStateException("Duplicate registration " + key);
        keys.put(value, key);
        values.add(value);
    }

    @Override
    public Collection<V> getValues() { return values; }

    @Override
    public V getValue(ResourceLocation key) { return byKey.get(key); }

    @Override
    public ResourceLocation getKey(V value) { return keys.get(value); }

    @Override
    public Iterator<V> iterator() { return values.iterator(); }
}
