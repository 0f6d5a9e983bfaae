// Stand-in for Minecraft's ChunkMap; there are no clients, so it prints the chunks it resends.
package net.minecraft.server.level;

import java.util.List;
import net.minecraft.world.level.chunk.LevelChunk;

public class ChunkMap {
    public void resendBiomesForChunks(List<LevelChunk> chunks) {
        System.out.println("Resent biomes of " + chunks.stream().map(LevelChunk::getPos).toList());
    }
}
