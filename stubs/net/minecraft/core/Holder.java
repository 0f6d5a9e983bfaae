// Stand-in for Minecraft's Holder.
package net.minecraft.core;

import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    boolean is(TagKey<T> tag);

    /**
     * Tags are fixed when the holder is created, unlike Minecraft, which binds them later.
     */
    record Reference<T>(ResourceKey<T> key, T value, Set<TagKey<T>> tags) implements Holder<T> {
        public boolean is(TagKey<T> tag) { return tags.contains(tag); }
    }
}
