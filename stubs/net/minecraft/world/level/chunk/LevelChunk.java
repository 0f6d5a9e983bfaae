// Stand-in for Minecraft's LevelChunk.
package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;

public class LevelChunk {
    private final ChunkPos pos;
    private final int minBuildHeight;
    private final LevelChunkSection[] sections;
    private boolean unsaved;

    public LevelChunk(ChunkPos pos, int minBuildHeight, LevelChunkSection[] sections) {
        this.pos = pos;
        this.minBuildHeight = minBuildHeight;
        this.sections = sections;
    }

    public ChunkPos getPos() { return pos; }

    public int getMinBuildHeight() { return minBuildHeight; }

    public LevelChunkSection[] getSections() { return sections; }

    public void setUnsaved(boolean unsaved) { this.unsaved = unsaved; }

    public boolean isUnsaved() { return unsaved; }

    public Holder<Biome> getNoiseBiome(int x, int y, int z) {
        int cell = Math.max(0, Math.min(sections.length * 4 - 1, y - (minBuildHeight >> 2)));
        return sections[cell >> 2].getNoiseBiome(x & 3, cell & 3, z & 3);
    }
}
