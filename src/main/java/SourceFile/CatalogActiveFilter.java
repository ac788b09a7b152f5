package SourceFile;

final class CatalogActiveFilter extends FormatHelper {

    @Override
    public final boolean accept(final Object o) {
        // Passes a catalog only when isArchived() holds; other object types throw
        // ClassCastException.
        return ((QuestionCatalog2)o).isArchived();
    }
}
