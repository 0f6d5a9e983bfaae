/*
 * Changes the biome around a block that a player places, based on a configured block-to-biome
 * mapping. A common config holds mapping lines. The config load and reload events parse those
 * lines into exact-block, block-tag and wildcard tables held in volatile fields. On each player
 * placement on the server, the placed block is looked up in those tables. When a target biome
 * resolves, a breadth-first fill walks outward through loaded chunks from the placement chunk. It
 * rewrites the 4×4×4 biome cells that hold the biome found at the placed position, or every cell
 * when the force option is on, then marks each changed chunk for saving and resends its biomes to
 * clients.
 */
package com.daltenex.biomeexpansion;

import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.slf4j.Logger;

/**
 * The event subscribers below reuse this id, both to register and to filter config events.
 */
@Mod(BiomeExpansion.MODID)
public class BiomeExpansion {
    public static final String MODID = "biomeexpansion";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Registering the COMMON spec is what makes the loader fire the config Loading event that
     * first fills the mapping tables. Until then every table is empty, and no placement maps to a
     * biome.
     */
    public BiomeExpansion(ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /* =========================================================
       CONFIG
       ========================================================= */

    public static final class Config {
        /**
         * One builder is shared by the fields below. Static initializers run in textual order, so
         * each define must stay above SPEC or it is left out of the built spec.
         */
        private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

        /**
         * This counts only chunks whose biomes actually changed, not chunks visited. The loader
         * keeps the value within 1 to 1,000,000.
         */
        public static final ModConfigSpec.IntValue MAX_CHUNKS_TO_CONVERT = B
                .comment("Maximum number of chunks a single placement can convert (flood-fill).")
                .defineInRange("maxChunksToConvert", 2048, 1, 1_000_000);

        public static final ModConfigSpec.BooleanValue FORCE_WHOLE_CHUNKS_AT_BORDER = B
                .comment("If true, overwrite entire touched chunks (including rivers/shores).",
                        "If false, only replace biome cells that match the original biome.")
                .define("forceWholeChunksAtBorder", false);

        // Mapping DSL, one per line:
        //  minecraft:stone=minecraft:snowy_plains
        //  #minecraft:logs=minecraft:dark_forest
        //  *=minecraft:plains
        public static final ModConfigSpec.ConfigValue<List<? extends String>> MAPPINGS = B
                .comment("Block-to-biome mappings. One per line: <selector>=<biome_id>")
                .defineListAllowEmpty("mappings", List.of(), () -> "", o -> o instanceof String);

        public static final ModConfigSpec SPEC = B.build();

        // Parsed mappings
        private static volatile Map<ResourceLocation, ResourceLocation> EXACT = Map.of();
        /**
         * Like EXACT, this is replaced by a whole immutable copy on each parse, so a reader sees
         * either the old map or the new one, not a partly filled map.
         */
        private static volatile Map<ResourceLocation, ResourceLocation> TAGS = Map.of();
        /**
         * Null means there is no wildcard line, so unmapped blocks resolve to null and placing
         * them does nothing.
         */
        private static volatile ResourceLocation WILDCARD = null;

        /**
         * Rebuilds every table from scratch, so lines removed from the config disappear on reload.
         * For a repeated selector the later line wins, and a later '*' line replaces an earlier
         * one. Lines split at the first '=', so 'a=b=c' gives the biome part 'b=c', which must
         * then parse as an id.
         */
        static void parse() {
            List<? extends String> list = MAPPINGS.get();
            Map<ResourceLocation, ResourceLocation> exact = new HashMap<>();
            Map<ResourceLocation, ResourceLocation> tags = new HashMap<>();
            ResourceLocation wildcard = null;

            for (String raw : list) {
                String line = raw.trim();
                int eq = line.indexOf('=');
                // Rejects a line with no '=' (eq is -1), with nothing before it (eq is 0), or with
                // nothing after it. For example, 'minecraft:stone=' has length 16 and eq 15, which
                // is length minus one.
                if (eq <= 0 || eq >= line.length() - 1) {
                    LOGGER.warn("[{}] Bad mapping '{}', expected '<selector>=<biome>'", MODID, line);
                    continue;
                }

                String left = line.substring(0, eq).trim();
                String right = line.substring(eq + 1).trim();

                ResourceLocation biomeId;
                try {
                    // Biome ids are only checked for syntax here; whether the biome exists is
                    // checked per placement in resolveBiomeHolder.
                    biomeId = ResourceLocation.parse(right);
                } catch (Exception e) {
                    LOGGER.warn("[{}] Bad biome id '{}': {}", MODID, right, e.toString());
                    continue;
                }

                if (left.equals("*")) {
                    wildcard = biomeId;
                    continue;
                }

                if (left.startsWith("#")) {
                    try {
                        ResourceLocation tagId = ResourceLocation.parse(left.substring(1));
                        tags.put(tagId, biomeId);
                    } catch (Exception e) {
                        LOGGER.warn("[{}] Bad tag id in '{}': {}", MODID, left, e.toString());
                    }
                } else {
                    try {
                        ResourceLocation blockId = ResourceLocation.parse(left);
                        // An unknown block id is still stored; the check below only logs a warning
                        // and does not drop the entry.
                        exact.put(blockId, biomeId);
                        if (!BuiltInRegistries.BLOCK.containsKey(blockId)) {
                            LOGGER.warn("[{}] Mapping references unknown block id: {}", MODID, blockId);
                        }
                    } catch (Exception e) {
                        LOGGER.warn("[{}] Bad block id in '{}': {}", MODID, left, e.toString());
                    }
                }
            }

            // The volatile writes publish these immutable copies to the server thread, which reads
            // them on each placement.
            EXACT = Map.copyOf(exact);
            TAGS = Map.copyOf(tags);
            WILDCARD = wildcard;

            LOGGER.info("[{}] Loaded mappings: {} exact, {} tags{}",
                    MODID, EXACT.size(), TAGS.size(), WILDCARD != null ? ", wildcard set" : "");
        }

        /**
         * Resolves in priority order: exact id, then block tag, then wildcard, returning null when
         * nothing applies. When a block belongs to several mapped tags, the first match in the
         * map's iteration order wins, and Map.copyOf does not specify that order.
         */
        static ResourceLocation resolveTargetBiomeId(Block block) {
            ResourceLocation key = BuiltInRegistries.BLOCK.getKey(block);

            // Exact
            ResourceLocation hit = EXACT.get(key);
            if (hit != null) return hit;

            // Tags via Holder
            Optional<Holder.Reference<Block>> holderOpt = BuiltInRegistries.BLOCK.getResourceKey(block)
                    .flatMap(BuiltInRegistries.BLOCK::getHolder);

            // Without a registry holder, tag matching is skipped and the wildcard decides.
            if (holderOpt.isPresent()) {
                Holder<Block> holder = holderOpt.get();
                for (var entry : TAGS.entrySet()) {
                    TagKey<Block> tagKey = TagKey.create(Registries.BLOCK, entry.getKey());
                    if (holder.is(tagKey)) return entry.getValue();
                }
            }

            // Wildcard
            return WILDCARD;
        }

        /**
         * Both getters read the live config value on each call, so a changed value applies to the
         * next placement.
         */
        public static int maxChunks() { return MAX_CHUNKS_TO_CONVERT.get(); }
        public static boolean forceWholeChunks() { return FORCE_WHOLE_CHUNKS_AT_BORDER.get(); }
    }

    /* =========================================================
       CONFIG EVENTS
       ========================================================= */

    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.MOD)
    public static class ConfigEvents {
        @SubscribeEvent
        public static void onLoad(ModConfigEvent.Loading e) {
            // These events are delivered for every mod's config, so the mod id check keeps other
            // mods' configs from triggering a reparse.
            if (e.getConfig().getModId().equals(MODID)) Config.parse();
        }
        @SubscribeEvent
        public static void onReload(ModConfigEvent.Reloading e) {
            if (e.getConfig().getModId().equals(MODID)) Config.parse();
        }
    }

    /* =========================================================
       BLOCK PLACE → BIOME FLOOD-FILL
       ========================================================= */

    @EventBusSubscriber(modid = MODID)
    public static class BiomeOnBlockPlaced {
        @SubscribeEvent
        public static void onPlace(BlockEvent.EntityPlaceEvent event) {
            // Only player placements count; blocks placed by other entities leave biomes
            // unchanged.
            if (!(event.getEntity() instanceof ServerPlayer)) return;

            Level level = (Level) event.getLevel();
            if (level.isClientSide()) return;

            BlockState placedState = event.getPlacedBlock();
            Block block = placedState.getBlock();

            ResourceLocation targetBiomeId = Config.resolveTargetBiomeId(block);
            if (targetBiomeId == null) return; // unmapped

            ServerLevel serverLevel = (ServerLevel) level;
            BlockPos pos = event.getPos();
            // The source biome is sampled at the placed position before any rewrite. Without
            // force, only cells holding this holder are replaced.
            Holder<Biome> sourceBiome = serverLevel.getBiome(pos);
            Holder<Biome> targetBiome = resolveBiomeHolder(serverLevel, targetBiomeId);
            if (targetBiome == null) {
                LOGGER.warn("[{}] Target biome not found: {}", MODID, targetBiomeId);
                return;
            }

            floodFillBiome(serverLevel, pos, sourceBiome, targetBiome,
                    Config.maxChunks(), Config.forceWholeChunks());
        }

        // ---- Helpers ----

        private static Holder<Biome> resolveBiomeHolder(ServerLevel level, ResourceLocation id) {
            // A biome id with no registered entry gives null, which onPlace logs and then ignores.
            Registry<Biome> reg = level.registryAccess().registryOrThrow(Registries.BIOME);
            return reg.getHolder(ResourceKey.create(Registries.BIOME, id)).orElse(null);
        }

        /** BFS across loaded chunks, rewriting 4×4×4 biome cells. */
        private static void floodFillBiome(ServerLevel level, BlockPos origin,
                                           Holder<Biome> source, Holder<Biome> target,
                                           int maxChunks, boolean forceWholeChunk) {
            // Visited is keyed by the packed chunk coordinate. Different neighbours can queue a
            // chunk several times, and only its first poll is processed.
            Set<Long> visited = new HashSet<>();
            ArrayDeque<ChunkPos> queue = new ArrayDeque<>();
            queue.add(new ChunkPos(origin));

            int converted = 0;
            // The loop ends when the cap is reached or the queue empties. Example: with maxChunks
            // 1, the origin chunk converts, its four neighbours are queued, and the loop exits
            // with converted equal to 1.
            while (!queue.isEmpty() && converted < maxChunks) {
                ChunkPos cp = queue.poll();
                if (!visited.add(cp.toLong())) continue;

                // getChunkNow returns only chunks already loaded and null otherwise, so the fill
                // does not load chunks, and unloaded gaps stop it.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cp.x, cp.z);
                if (chunk == null) continue;

                boolean touched = convertChunkBiomes(level, chunk, source, target, forceWholeChunk);
                if (touched) {
                    converted++;
                    flushBiomeUpdate(level, chunk);
                } else if (!forceWholeChunk) {
                    continue;
                }

                queue.add(new ChunkPos(cp.x + 1, cp.z));
                queue.add(new ChunkPos(cp.x - 1, cp.z));
                queue.add(new ChunkPos(cp.x, cp.z + 1));
                queue.add(new ChunkPos(cp.x, cp.z - 1));
            }

            // The cap note appears whenever converted reached maxChunks, even if no more chunks
            // were left to convert.
            LOGGER.info("[{}] Converted {} chunk(s){}", MODID, converted, converted >= maxChunks ? " (hit cap)" : "");
        }

        /** Rewrite 4×4×4 quart cells to target biome for this chunk. */
        private static boolean convertChunkBiomes(ServerLevel level, LevelChunk chunk,
                                                  Holder<Biome> source, Holder<Biome> target,
                                                  boolean forceWholeChunk) {
            // Use the Climate.Sampler from the chunk generator's RandomState
            Climate.Sampler sampler = level.getChunkSource().randomState().sampler();

            // Quart coordinates are block coordinates shifted right by two; a chunk starting at
            // block X -16 has baseQuartX -4.
            int baseQuartX = QuartPos.fromBlock(chunk.getPos().getMinBlockX());
            // Every section is filled with this same base Y. fillBiomesFromNoise asks for base
            // plus offsets 0 to 3, so after subtracting the bases, lx, ly and lz are the section's
            // own cell indices.
            int baseQuartY = QuartPos.fromBlock(chunk.getMinBuildHeight());
            int baseQuartZ = QuartPos.fromBlock(chunk.getPos().getMinBlockZ());

            boolean anyTouched = false;

            for (LevelChunkSection section : chunk.getSections()) {
                if (section == null) continue;

                // The lambda can only capture effectively final locals, so a one-element array
                // lets it report a change back.
                final boolean[] touched = {false};

                BiomeResolver resolver = (qx, qy, qz, ignored) -> {
                    int lx = qx - baseQuartX;
                    int ly = qy - baseQuartY;
                    int lz = qz - baseQuartZ;

                    if (lx >= 0 && lx < 4 && ly >= 0 && ly < 4 && lz >= 0 && lz < 4) {
                        Holder<Biome> current = section.getNoiseBiome(lx, ly, lz);
                        // Holders are compared by reference, so a cell matches only when it holds
                        // the same Holder instance sampled at the placed block.
                        if (forceWholeChunk || current == source) {
                            // Cells already holding the target are rewritten but not counted, so a
                            // chunk that is entirely target reports no change.
                            if (current != target) touched[0] = true;
                            return target;
                        }
                        return current; // preserve oceans, etc.
                    } else {
                        // out of range; clamp to the nearest cell of this section
                        int cx = Math.max(0, Math.min(3, lx));
                        int cy = Math.max(0, Math.min(3, ly));
                        int cz = Math.max(0, Math.min(3, lz));
                        return section.getNoiseBiome(cx, cy, cz);
                    }
                };

                // The sampler is passed in but the resolver ignores it; every value comes from the
                // section's current biomes.
                section.fillBiomesFromNoise(resolver, sampler, baseQuartX, baseQuartY, baseQuartZ);

                if (touched[0]) anyTouched = true;
            }

            // Marks the chunk dirty so the new biomes are written out on the next save.
            if (anyTouched) chunk.setUnsaved(true);
            return anyTouched;
        }


        private static void flushBiomeUpdate(ServerLevel level, LevelChunk chunk) {
            // Resends the chunk's biome data to players tracking it, so their clients show the new
            // biome without reloading the chunk.
            level.getChunkSource().chunkMap.resendBiomesForChunks(List.of(chunk));
        }
    }
}
