// Stand-in for Minecraft's Climate; this world has no climate noise, so its sampler is empty.
package net.minecraft.world.level.biome;

public class Climate {
    public record Sampler() {
    }
}
