// Stand-in for Minecraft's ChunkPos.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/**
 * There is no equals override, unlike Minecraft, so equal coordinates compare unequal.
 */
public class ChunkPos {
    public final int x, z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public ChunkPos(BlockPos pos) { this(pos.x() >> 4, pos.z() >> 4); }

    public long toLong() { return (x & 0xFFFFFFFFL) | (long) z << 32; }

    public int getMinBlockX() { return x << 4; }

    public int getMinBlockZ() { return z << 4; }

    public String toString() { return "[" + x + ", " + z + "]"; }
}
