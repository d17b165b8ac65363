// Stand-in for Minecraft 1.20.1: PlayerAdvancements; fires AdvancementEarnEvent when one is done.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AdvancementEvent;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) { this.player = player; }

    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, key -> new AdvancementProgress(key.getCriteria()));
    }

    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress current = m_135996_(advancement);
        boolean wasDone = current.m_8193_();
        if (!current.grant(criterion)) return false;
        if (!wasDone && current.m_8193_()) {
            // Always announced, to stdout; the real class sends a chat announcement only when the
            // advancement's display asks for one.
            System.out.println("[server] " + player.m_36316_().getName() + " has made the advancement ["
                    + advancement.m_138327_() + "]");
            MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, advancement));
        }
        return true;
    }
}
