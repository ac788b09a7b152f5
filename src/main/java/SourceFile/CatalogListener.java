package SourceFile;

/**
 * Told when the list of open catalogs or one of its catalogs changes.
 */
public interface CatalogListener {

    /** The list changed as a whole, e.g. it was reordered. */
    void catalogsChanged();

    /** A catalog of the list changed or left the list. */
    void catalogChanged();

    /** The given catalog was created or added to the list. */
    void catalogCreated(QuestionCatalog catalog);
}
