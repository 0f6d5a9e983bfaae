// Stand-in for Minecraft's LevelChunkSection: a 16-block cube holding 4x4x4 biome cells.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Climate;

public class LevelChunkSection {
    @SuppressWarnings("unchecked")
    private Holder<Biome>[] biomes = new Holder[64];

    public LevelChunkSection(Holder<Biome> biome) { Arrays.fill(biomes, biome); }

    public Holder<Biome> getNoiseBiome(int x, int y, int z) { return biomes[(y * 4 + z) * 4 + x]; }

    public void fillBiomesFromNoise(BiomeResolver resolver, Climate.Sampler sampler, int x, int y, int z) {
        Holder<Biome>[] filled = biomes.clone();
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                for (int k = 0; k < 4; k++)
                    filled[(j * 4 + k) * 4 + i] = resolver.getNoiseBiome(x + i, y + j, z + k, sampler);
        biomes = filled;
    }
}
