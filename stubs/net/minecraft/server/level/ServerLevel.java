// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource;
    private final RegistryAccess registryAccess;

    public ServerLevel(Iterable<LevelChunk> chunks, RegistryAccess registryAccess) {
        this.chunkSource = new ServerChunkCache(chunks);
        this.registryAccess = registryAccess;
    }

    public boolean isClientSide() { return false; }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public RegistryAccess registryAccess() { return registryAccess; }

    /**
     * Reads the exact 4x4x4 cell without Minecraft's jittered biome zoom; an unloaded chunk
     * throws.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return chunkSource.getChunkNow(pos.x() >> 4, pos.z() >> 4).getNoiseBiome(pos.x() >> 2, pos.y() >> 2, pos.z() >> 2);
    }
}
