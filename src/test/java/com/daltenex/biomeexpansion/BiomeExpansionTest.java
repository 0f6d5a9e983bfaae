/*
 * Starts a fresh ExampleServer from a TOML string written to a temp file, then posts block
 * placements and reads biome letters back. Its world is chunks -3 to 3 on x and z, all plains
 * except the river column at chunk x 2, so letters sampled across that column show how far a
 * conversion spread. Each test covers mapping precedence, reloads, height and chunk limits, or
 * placements that must change nothing.
 */
package com.daltenex.biomeexpansion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import example.ExampleServer;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BiomeExpansionTest {
    @TempDir
    Path dir;

    ExampleServer server;

    ExampleServer start(String config) throws Exception {
        Files.writeString(dir.resolve("c.toml"), config);
        return server = new ExampleServer(dir.resolve("c.toml"));
    }

    // A player places the block in the plains; the biomes far west, in the river and east of it are returned.
    String place(String block) {
        server.place(new ServerPlayer(), block, 0, 64, 0);
        return letters();
    }

    /**
     * x -48 is chunk -3, 32 is the river chunk 2 and 48 is chunk 3; untouched land reads PRP.
     */
    String letters() { return "" + server.letterAt(-48, 64, 0) + server.letterAt(32, 64, 0) + server.letterAt(48, 64, 0); }

    @Test
    void exactBeatsTagBeatsWildcardAndBadLinesAreSkipped() throws Exception {
        start("mappings = ['=minecraft:desert', 'minecraft:stone=', 'minecraft:sand=minecraft:snowy plains', 'minecraft:dirt=minecraft:Forest',"
                + " 'minecraft:oak_log=minecraft:forest', '#minecraft:logs=minecraft:dark_forest', '*=minecraft:desert', '*=minecraft:taiga']");
        // oak_log's exact forest entry must beat the logs tag.
        assertEquals("FRP", place("minecraft:oak_log"));
        // sand's only line has a space in the biome, so the later wildcard, taiga, is expected.
        assertEquals("TRP", place("minecraft:sand"));
        assertEquals("DRP", place("minecraft:birch_log"));
        // The empty biome after 'minecraft:stone=' is skipped, as is the capital in 'Forest' for
        // dirt below.
        assertEquals("TRP", place("minecraft:stone"));
        assertEquals("FRP", place("minecraft:oak_log"));
        assertEquals("TRP", place("minecraft:dirt"));
    }

    @Test
    void reloadAppliesNewMappingsButAnotherModsConfigDoesNot() throws Exception {
        start("mappings = ['minecraft:stone=minecraft:desert']");
        Files.writeString(dir.resolve("c.toml"), "mappings = ['minecraft:stone=minecraft:taiga']");
        server.readConfig();
        // The spec already reads taiga here, so getting desert below proves the other mod's
        // Loading event rebuilt nothing.
        server.modBus.post(new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.COMMON, server.config.getSpec(), "othermod")));
        assertEquals("ERP", place("minecraft:stone"));
        server.reload();
        assertEquals("TRP", place("minecraft:stone"));
    }

    @Test
    void placementConvertsReachedPlainsAtEveryHeightAndMarksThemUnsaved() throws Exception {
        start("mappings = ['minecraft:stone=minecraft:snowy_plains']");
        assertEquals("SRP", place("minecraft:stone"));
        // Chunk (-3, 2) must be snowy at every fourth y from -64 up to 316.
        for (int y = -64; y < 320; y += 4) assertEquals('S', server.letterAt(-48, y, 40));
        for (int x = -3; x <= 3; x++) {
            LevelChunk chunk = server.level.getChunkSource().getChunkNow(x, 3);
            // Only chunks west of the river, x -3 to 1, are expected unsaved.
            assertEquals(x < 2, chunk.isUnsaved());
        }
    }

    @Test
    void forceWholeChunksCrossesTheRiverAndMaxChunksCapsTheChangedChunks() throws Exception {
        start("forceWholeChunksAtBorder = true\nmappings = ['*=minecraft:desert']");
        assertEquals("EEE", place("minecraft:glass"));
        start("forceWholeChunksAtBorder = true\nmappings = ['*=minecraft:river']");
        assertEquals("RRR", place("minecraft:glass"));
        start("maxChunksToConvert = 2\nmappings = ['*=minecraft:desert']");
        // The cap of 2 changes only chunks 0 and 1: x -16 stays plains, while 0 and 16 turn
        // desert.
        assertEquals("PRP", place("minecraft:glass"));
        assertEquals("PEE", "" + server.letterAt(-16, 64, 0) + server.letterAt(0, 64, 0) + server.letterAt(16, 64, 0));
    }

    @Test
    void nothingChangesForNonPlayersUnmappedBlocksUnknownBiomesOrConvertedLand() throws Exception {
        start("mappings = ['minecraft:stone=minecraft:desert', 'minecraft:dirt=minecraft:jungle']");
        server.place(new Entity() {}, "minecraft:stone", 0, 64, 0);
        assertEquals("PRP", letters());
        assertEquals("PRP", place("minecraft:glass"));
        // jungle is not in the server's biome registry.
        assertEquals("PRP", place("minecraft:dirt"));
        assertEquals("ERP", place("minecraft:stone"));
        // Resetting the flag shows that a placement onto land that is already desert leaves the
        // chunk saved.
        server.level.getChunkSource().getChunkNow(0, 0).setUnsaved(false);
        assertEquals("ERP", place("minecraft:stone"));
        assertEquals(false, server.level.getChunkSource().getChunkNow(0, 0).isUnsaved());
    }
}
