// Stand-in for Minecraft's RegistryAccess: finds a level's registries by their key.
package net.minecraft.core;

import java.util.List;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    List<Registry<?>> registries();

    @SuppressWarnings("unchecked")
    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        // A missing key throws NoSuchElementException, not Minecraft's IllegalStateException.
        return (Registry<E>) registries().stream().filter(r -> r.key().equals(key)).findFirst().orElseThrow();
    }
}
