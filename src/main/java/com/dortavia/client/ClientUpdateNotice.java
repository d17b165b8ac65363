/*
 * Forwards client login, logout and end-of-tick events to a shared UpdateNoticeGate, which decides
 * when to ask Forge's VersionChecker for the result for mod "rival". When the gate accepts a
 * result, the tick handler builds a clickable translated link and sends the update message through
 * game.f_91074_. It then marks the gate delivered so that polling stops.
 */
package com.dortavia.client;

import com.dortavia.update.UpdateNoticeGate;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.VersionChecker;
import net.minecraftforge.fml.common.Mod;

/** Shows a one-time chat notice to the joined player when a newer mod version is available. */
@Mod.EventBusSubscriber(modid = "rival", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientUpdateNotice {
    /**
     * Static, so the announced state survives logouts and later logins for the rest of the launch.
     */
    private static final UpdateNoticeGate GATE = new UpdateNoticeGate();
    private static final String DOWNLOADS =
            "https://mods.example/downloads/files/all";

    private ClientUpdateNotice() {}

    @SubscribeEvent
    public static void login(ClientPlayerNetworkEvent.LoggingIn event) {
        GATE.login();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        GATE.logout();
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Forge fires ClientTickEvent in both START and END phases, so filtering to END makes each
        // game tick count once toward the gate's countdown.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft game = Minecraft.m_91087_();
        // The gate counts down only while f_91074_ and f_91073_ are both non-null, so the later
        // call on f_91074_ never sees null.
        if (!GATE.shouldPoll(game.f_91074_ != null && game.f_91073_ != null)) return;

        Optional<? extends ModContainer> container = ModList.get().getModContainerById("rival");
        if (container.isEmpty()) {
            // A missing container is reported as a final non-PENDING status, so the gate stops
            // waiting without showing a notice.
            GATE.inspect("FAILED", false);
            return;
        }
        VersionChecker.CheckResult result = VersionChecker.getResult(container.get().getModInfo());
        // A null target becomes empty, and a blank target makes inspect return false even when the
        // status is OUTDATED.
        String target = result.target() == null ? "" : result.target().toString();
        if (!GATE.inspect(result.status().name(), !target.isBlank())) return;

        Component link = Component.m_237115_("rival.update.link").m_130938_(style -> style
                .m_131140_(ChatFormatting.AQUA)
                .m_131162_(true)
                .m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL, DOWNLOADS))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                        Component.m_237115_("rival.update.hover"))));
        game.f_91074_.m_213846_(Component.m_237110_("rival.update.available", target, link)
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        // Sets announced, so later logins in this launch never start waiting again.
        GATE.delivered();
    }

}
