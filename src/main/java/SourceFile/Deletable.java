package SourceFile;

/**
 * You can delete instances of this class
 */
public interface Deletable {
    /**
     * Return {@code true} if this instance can be deleted safely without changing
     * some other instance.
     * @return {@code true} if this instance can be deleted
     */
    boolean canDelete();

    /**
     * Delete this instance
     *
     * @see #canDelete()
     */
    void delete();
}
