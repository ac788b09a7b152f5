package SourceFile;

final class CatalogUsableFilter extends FormatHelper {

    @Override
    public final boolean accept(final Object o) {
        // Accepts a catalog only when isRecycleBin() holds.
        return ((QuestionCatalog2)o).isRecycleBin();
    }
}
