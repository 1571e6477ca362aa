// Stand-in for Forge's mod loading (not served on any registry here), in the order Forge loads a mod: the
// mixins of the run configuration, then each mod that a META-INF/mods.toml names, constructed from its
// @Mod class with its loading contexts current, its @Mod.EventBusSubscriber classes registered on the bus
// they name, its configs loaded from config/, then common and client setup.
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ForgeLoader {
    /** What a ForgeGradle run configuration passes as mixin.config */
    private static final String MIXIN_CONFIG = "off_keys.mixins.json";
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static final List<ModConfig> CONFIGS = new ArrayList<>();

    public static void launch() throws Exception {
        Mixins.addConfiguration(MIXIN_CONFIG);
        ClassLoader loader = ForgeLoader.class.getClassLoader();
        for (URL modsToml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            List<Class<?>> classes = classesUnder(Path.of(modsToml.toURI()).getParent().getParent(), loader);
            List<Config> mods = new TomlParser().parse(modsToml).get("mods");
            for (Config mod : mods) {
                String modId = mod.get("modId");
                IEventBus modBus = new EventBus();
                MOD_BUSES.put(modId, modBus);
                new FMLJavaModLoadingContext(modBus);
                new ModLoadingContext(modId, CONFIGS);
                for (Class<?> type : classes) {
                    Mod annotation = type.getAnnotation(Mod.class);
                    if (annotation != null && annotation.value().equals(modId)) {
                        type.getDeclaredConstructor().newInstance();
                    }
                }
                for (Class<?> type : classes) {
                    Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                    // Dist sides in the annotation are not checked here; Forge registers a
                    // subscriber only on the sides it names.
                    if (subscriber != null && subscriber.modid().equals(modId)) {
                        (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                    }
                }
            }
        }
        loadConfigs();
        MOD_BUSES.values().forEach(bus -> bus.post(new FMLCommonSetupEvent()));
        MOD_BUSES.values().forEach(bus -> bus.post(new FMLClientSetupEvent()));
    }

    /** Reads each registered config file (written with its defaults when absent) and tells its mod. */
    public static void loadConfigs() throws IOException {
        for (ModConfig config : CONFIGS) {
            config.spec.load(config.file);
            MOD_BUSES.get(config.modId).post(new ModConfigEvent());
        }
    }

    private static List<Class<?>> classesUnder(Path root, ClassLoader loader) throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
            }
        }
        return classes;
    }
}
