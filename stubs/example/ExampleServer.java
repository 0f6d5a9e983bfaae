// Example server standing in for a NeoForge server: loads the mod and its config, posts a player's placements.
package example;

import com.daltenex.biomeexpansion.BiomeExpansion;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ExampleServer {
    private static final String LEGEND = "P plains, R river, S snowy_plains, D dark_forest, F forest, E desert, T taiga";

    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public final IEventBus bus = BusBuilder.builder().classChecker(type -> {
        if (IModBusEvent.class.isAssignableFrom(type)) throw new IllegalArgumentException(type + " belongs on the mod bus");
    }).build();
    public final ModConfig config;
    public final ServerLevel level;
    private final Path configFile;
    private final List<Holder<Biome>> biomes = new ArrayList<>();

    public ExampleServer(Path configFile) throws IOException {
        this.configFile = configFile;
        ModContainer container = new ModContainer(BiomeExpansion.class.getAnnotation(Mod.class).value());
        new BiomeExpansion(container);
        config = container.getConfigs().get(0);
        // Registers only the public nested classes of BiomeExpansion and ignores modid, whereas
        // NeoForge scans the whole mod for this annotation.
        for (Class<?> c : BiomeExpansion.class.getClasses()) {
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null) (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : bus).register(c);
        }

        Registry<Biome> registry = new Registry<>(Registries.BIOME);
        for (String legend : LEGEND.split(", ")) biomes.add(registry.register(legend.substring(2), new Biome(), Set.of()));
        List<LevelChunk> chunks = new ArrayList<>();
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                LevelChunkSection[] sections = new LevelChunkSection[24];
                for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection(biomes.get(x == 2 ? 1 : 0));
                chunks.add(new LevelChunk(new ChunkPos(x, z), -64, sections));
            }
        }
        level = new ServerLevel(chunks, () -> List.of(registry));
        readConfig();
        modBus.post(new ModConfigEvent.Loading(config));
    }

    public void readConfig() throws IOException {
        // The parsed file is accepted as it is, without NeoForge's correction against the spec.
        config.getSpec().acceptConfig(TomlFormat.instance().createParser().parse(Files.readString(configFile)));
    }

    public void reload() throws IOException {
        readConfig();
        // Reloading is posted only when this is called, whereas NeoForge posts it when it detects
        // a change to the file.
        modBus.post(new ModConfigEvent.Reloading(config));
    }

    public void place(Entity placer, String block, int x, int y, int z) {
        var state = BuiltInRegistries.BLOCK.getHolder(ResourceKey.create(Registries.BLOCK, ResourceLocation.parse(block)))
                .orElseThrow(() -> new IllegalArgumentException("Unknown block " + block)).value().defaultBlockState();
        if (level.getChunkSource().getChunkNow(x >> 4, z >> 4) == null) throw new IllegalArgumentException("Not loaded: " + x + " " + z);
        // Only the event is posted; no block is set in the level, unlike a real placement.
        bus.post(new BlockEvent.EntityPlaceEvent(placer, level, new BlockPos(x, y, z), state));
    }

    public char letterAt(int x, int y, int z) { return LEGEND.split(", ")[biomes.indexOf(level.getBiome(new BlockPos(x, y, z)))].charAt(0); }

    public static void main(String[] args) throws IOException {
        ExampleServer server = new ExampleServer(Path.of(args[0]));
        for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) {
            String[] w = in.nextLine().trim().split("\\s+");
            try {
                if (w[0].equals("place") && w.length == 5) {
                    int y = Integer.parseInt(w[3]);
                    server.place(new ServerPlayer(), w[1], Integer.parseInt(w[2]), y, Integer.parseInt(w[4]));
                    System.out.println("Biomes at y " + y + ", x and z -48..63, a 4x4 cell a letter: " + LEGEND);
                    for (int z = -48; z < 64; z += 4) {
                        StringBuilder row = new StringBuilder();
                        for (int x = -48; x < 64; x += 4) row.append(server.letterAt(x, y, z));
                        System.out.println(row);
                    }
                } else if (w[0].equals("reload")) server.reload();
                else if (!w[0].isEmpty()) System.out.println("Commands: place <block> <x> <y> <z>, reload");
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            }
        }
    }
}
