package SourceFile;

final class CatalogActiveFilter extends FormatHelper {

    @Override
    public final boolean accept(final Object o) {
        // Passes a catalog only when isArchived() does not hold; other object types throw
        // ClassCastException.
        return !((QuestionCatalog2)o).isArchived();
    }
}
