package SourceFile;

/**
 * Holds data that can be dropped, such as a cache; CacheRegistry clears all registered ones.
 */
public interface Clearable {
    void clear();
}
