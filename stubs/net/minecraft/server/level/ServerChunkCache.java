// Stand-in for Minecraft's ServerChunkCache: the level's loaded chunks; it never loads one.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    public final ChunkMap chunkMap = new ChunkMap();
    private final RandomState randomState = new RandomState();
    private final Map<Long, LevelChunk> loaded = new HashMap<>();

    ServerChunkCache(Iterable<LevelChunk> chunks) {
        for (LevelChunk chunk : chunks) loaded.put(chunk.getPos().toLong(), chunk);
    }

    public LevelChunk getChunkNow(int x, int z) { return loaded.get(new ChunkPos(x, z).toLong()); }

    public RandomState randomState() { return randomState; }
}
