// Stand-in for Forge 47: the mod loader (finds mods by META-INF/mods.toml, constructs @Mod, registers subscribers).
package net.minecraftforge.fml;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Mods are found by scanning class files in classpath directories that hold META-INF/mods.toml,
 * and only a few mod-bus events are posted; Forge also runs setup events such as
 * FMLCommonSetupEvent, which never fire here.
 */
public final class ModLoader {
    private static Dist loaded;

    private ModLoader() {
    }

    /** Loads the mods once for the physical side, as the game does at start-up. */
    public static synchronized void load(Dist dist) throws ReflectiveOperationException, IOException {
        if (loaded != null) return;
        loaded = dist;
        Items.f_42406_.toString(); // bootstrap the vanilla items
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Path root : roots("META-INF/mods.toml", 2)) {
            List<Path> classes;
            try (Stream<Path> files = Files.walk(root)) {
                classes = files.filter(path -> path.toString().endsWith(".class")).sorted().toList();
            }
            for (Path file : classes) {
                // A class counts when its raw bytes contain the Mod annotation's descriptor text,
                // not through Forge's annotation scan data.
                if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lnet/minecraftforge/fml/common/Mod")) continue;
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, loader());
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null) {
                    ModList.get().mods.put(mod.value(), new ModContainer(mod.value()));
                    type.getDeclaredConstructor().newInstance();
                }
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)) {
                    subscriber.bus().bus().get().register(type);
                }
            }
        }
        // One RegisterEvent serves all registries here, while Forge posts one per registry, naming
        // its key.
        modBus.post(new RegisterEvent());
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new HashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        DefaultAttributes.SUPPLIERS.putAll(attributes);
        if (dist == Dist.CLIENT) modBus.post(new EntityRenderersEvent.RegisterRenderers());
    }

    /** Every file under the given top folder of the classpath's directories, by its name there ("data/..."). */
    public static Multimap<String, Path> resources(String folder) {
        Multimap<String, Path> result = ArrayListMultimap.create();
        try {
            for (Path root : roots(folder, 1)) {
                try (Stream<Path> files = Files.walk(root.resolve(folder))) {
                    files.filter(Files::isRegularFile).sorted()
                            .forEach(file -> result.put(root.relativize(file).toString().replace('\\', '/'), file));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return result;
    }

    /** One of those files, read as a JSON object. */
    public static JsonObject json(Path file) {
        try {
            return new Gson().fromJson(Files.readString(file), JsonObject.class);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static List<Path> roots(String name, int depth) throws IOException {
        List<Path> roots = new ArrayList<>();
        for (URL url : Collections.list(loader().getResources(name))) {
            // Jars are skipped, so only directory roots are scanned.
            if (!"file".equals(url.getProtocol())) continue;
            Path path = Path.of(URI.create(url.toString()));
            for (int level = 0; level < depth; level++) path = path.getParent();
            roots.add(path);
        }
        return roots;
    }

    private static ClassLoader loader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : ModLoader.class.getClassLoader();
    }
}
