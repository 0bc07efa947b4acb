// Stand-in for FML's mod loading: constructs @Mod classes, registers their @EventBusSubscriber classes,
// loads their configs, and fires registration, attribute creation, common setup, client setup and the client registration events.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.data.DataGenerator;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    /** Each loaded mod's id -> its mod bus. */
    public static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    /** Each loaded mod's id -> its constructed @Mod instance. */
    public static final Map<String, Object> MOD_INSTANCES = new LinkedHashMap<>();
    /** Where the COMMON and CLIENT configs are read, as FMLPaths.CONFIGDIR: "config" in the game (working) directory. */
    public static final Path CONFIG_DIR = Path.of("config");
    /** The @Mod.EventBusSubscriber classes registered, in order. */
    public static final List<Class<?>> SUBSCRIBERS = new ArrayList<>();

    private ModLoader() {
    }

    /** Loads the mods as FML does on the given side; each mod's own classes are found next to its @Mod class. */
    public static void load(Dist dist, Class<?>... modClasses) {
        Map<Class<?>, List<String>> mods = new LinkedHashMap<>();
        for (Class<?> modClass : modClasses) {
            mods.put(modClass, scanClassNames(modClass));
        }
        load(dist, mods);
    }

    /** Loads the mods, each given with the names of its own classes (searched for @Mod.EventBusSubscriber). */
    public static void load(Dist dist, Map<Class<?>, List<String>> mods) {
        List<IEventBus> buses = new ArrayList<>();
        for (Map.Entry<Class<?>, List<String>> mod : mods.entrySet()) {
            buses.add(construct(dist, mod.getKey(), mod.getValue()));
        }
        for (ModConfig config : ModLoadingContext.CONFIGS) {
            if (config.getType() == ModConfig.Type.COMMON || dist.isClient() && config.getType() == ModConfig.Type.CLIENT) {
                config.getSpec().load(CONFIG_DIR.resolve(config.getFileName()));
            }
        }
        for (ForgeRegistry<?> registry : ForgeRegistries.all()) {
            fire(buses, new RegisterEvent(registry));
        }
        fire(buses, new EntityAttributeCreationEvent(ForgeHooks.attributesForEvent()));
        fire(buses, new FMLCommonSetupEvent());
        if (dist.isClient()) {
            fire(buses, new FMLClientSetupEvent());
            fire(buses, new RegisterParticleProvidersEvent());
            fire(buses, new ModelEvent.RegisterAdditional());
            fire(buses, new EntityRenderersEvent.RegisterLayerDefinitions());
            fire(buses, new EntityRenderersEvent.RegisterRenderers());
        }
    }

    /** Data generation: posts GatherDataEvent (client and server data) on every loaded mod's bus, then runs the providers. */
    public static DataGenerator gatherData(Path outputFolder) throws IOException {
        DataGenerator generator = new DataGenerator(outputFolder);
        fire(new ArrayList<>(MOD_BUSES.values()), new GatherDataEvent(generator, new ExistingFileHelper(), true, true));
        generator.run();
        return generator;
    }

    private static void fire(List<IEventBus> buses, Event event) {
        for (IEventBus bus : buses) {
            bus.post(event);
        }
    }

    private static IEventBus construct(Dist dist, Class<?> modClass, List<String> classNames) {
        String modId = modClass.getAnnotation(Mod.class).value();
        IEventBus modBus = new EventBus();
        MOD_BUSES.put(modId, modBus);
        ModList.get().add(modId);
        FMLJavaModLoadingContext.get().setModEventBus(modBus);
        ModLoadingContext.get().setActiveModId(modId);
        try {
            MOD_INSTANCES.put(modId, modClass.getDeclaredConstructor().newInstance());
            ClassLoader loader = modClass.getClassLoader();
            for (String name : classNames) {
                Class<?> cls;
                try {
                    cls = Class.forName(name, false, loader);
                } catch (LinkageError | ClassNotFoundException e) {
                    continue; // a class built against an absent optional mod
                }
                Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))
                        || !Arrays.asList(sub.value()).contains(dist)) {
                    continue;
                }
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(cls);
                SUBSCRIBERS.add(cls);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to load mod " + modId, e);
        } finally {
            ModLoadingContext.get().setActiveModId("minecraft");
        }
        return modBus;
    }

    /**
     * The names of the classes in the @Mod class's package (and below) whose class files name @Mod.EventBusSubscriber,
     * from the folder or jar it was loaded from; like FML's scan, it reads the files and loads no class (a mixin must not be).
     */
    public static List<String> scanClassNames(Class<?> modClass) {
        String prefix = modClass.getPackageName().replace('.', '/') + "/";
        List<String> names = new ArrayList<>();
        try {
            Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(root)) {
                Path base = root.resolve(prefix);
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        if (subscriber(Files.readAllBytes(p))) {
                            names.add(toClassName(root.relativize(p).toString().replace(File.separatorChar, '/')));
                        }
                    }
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                        JarEntry entry = en.nextElement();
                        String name = entry.getName();
                        if (name.startsWith(prefix) && name.endsWith(".class") && subscriber(jar.getInputStream(entry).readAllBytes())) {
                            names.add(toClassName(name));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the classes of " + modClass.getName(), e);
        }
        names.removeIf(n -> n.endsWith("module-info") || n.endsWith("package-info"));
        names.sort(null);
        return names;
    }

    private static boolean subscriber(byte[] classFile) {
        return new String(classFile, StandardCharsets.ISO_8859_1).contains("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;");
    }

    private static String toClassName(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }
}
