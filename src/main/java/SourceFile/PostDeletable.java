package SourceFile;

/**
 * Something which needs to be taken care of after a deletion.
 */
public interface PostDeletable {
    /**
     * Called by DeletionHandler only after the delete transaction has committed.
     */
    void afterDelete();
}
