// Stand-in for Minecraft 1.20.1: advancements: story/mine_diamond and data/*/advancements/**.json.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoader;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        add(new Advancement(new ResourceLocation("minecraft", "story/mine_diamond"), List.of("diamond")));
        for (Map.Entry<String, Path> resource : ModLoader.resources("data").entries()) {
            String[] parts = resource.getKey().split("/", 4);
            if (parts.length < 4 || !parts[2].equals("advancements") || !parts[3].endsWith(".json")) continue;
            // Only criterion names are read; parent, display, rewards and requirement groups in
            // the JSON are ignored.
            List<String> criteria = new ArrayList<>(ModLoader.json(resource.getValue()).getAsJsonObject("criteria").keySet());
            add(new Advancement(new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5)), criteria));
        }
    }

    private void add(Advancement advancement) { advancements.put(advancement.m_138327_(), advancement); }

    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); }
}
