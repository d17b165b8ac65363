// Stand-in for Minecraft 1.20.1: the dedicated server start; runs stdin lines as commands of Steve.
package net.minecraft.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

public class Main {
    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        ModLoader.load(Dist.DEDICATED_SERVER);
        MinecraftServer server = new MinecraftServer(false);
        ServerPlayer steve = server.addPlayer("Steve", 0.5, 64.0, 0.5);
        // Console lines run as this player at level 4, not as the server's own console source, as
        // on a real dedicated server.
        CommandSourceStack source = new CommandSourceStack(steve, 4);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader input = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = input.readLine(); line != null; line = input.readLine()) lines.add(line.trim());
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            } finally {
                lines.add("stop");
            }
        }, "Server console handler");
        console.setDaemon(true);
        console.start();
        System.out.println("[server] Done! Steve joined at (0.5, 64, 0.5). Type a command (rival status) or stop.");
        long nextTick = System.nanoTime();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.isEmpty()) continue;
                if (line.equals("stop")) {
                    System.out.println("[server] Stopping the server");
                    return;
                }
                System.out.println("[server] Steve issued server command: /" + line);
                try {
                    server.runCommand(source, line);
                } catch (CommandSyntaxException exception) {
                    source.m_81352_(Component.m_237113_(exception.getMessage()));
                }
            }
            server.tick();
            nextTick += 50_000_000L;
            long wait = nextTick - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }
}
