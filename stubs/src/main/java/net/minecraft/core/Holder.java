// Stand-in for Minecraft's Holder: only what this mod calls.
package net.minecraft.core;

import java.util.Set;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();
    boolean m_203656_(TagKey<T> tag);
    static <T> Holder<T> direct(T value) { return new Direct<>(value, Set.of()); }
    /**
     * Direct can hold tags here; Minecraft's direct holders match none.
     */
    record Direct<T>(T value, Set<TagKey<T>> tags) implements Holder<T> {
        public T m_203334_() { return value; }
        public boolean m_203656_(TagKey<T> tag) { return tags.contains(tag); }
    }
}
