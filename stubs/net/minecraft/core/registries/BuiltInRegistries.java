// Stand-in for Minecraft's BuiltInRegistries: a few vanilla blocks and the block tag minecraft:logs.
package net.minecraft.core.registries;

import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);

    static {
        // Only these six blocks exist here, and minecraft:logs holds just two of them.
        for (String id : new String[] {"stone", "dirt", "sand", "glass"}) BLOCK.register(id, new Block(), Set.of());
        Set<TagKey<Block>> logs = Set.of(TagKey.create(Registries.BLOCK, ResourceLocation.parse("logs")));
        BLOCK.register("oak_log", new Block(), logs);
        BLOCK.register("birch_log", new Block(), logs);
    }
}
