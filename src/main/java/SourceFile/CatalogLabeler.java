package SourceFile;

final class CatalogLabeler
implements TextDescriber {
    /**
     * Gibt eine textuelle Bezeichnung des übergebenen Objekts zurück.
     */
    @Override
    public final String describe(Object o) {
        // Anything other than a QuestionCatalog2 is described as empty text.
        if (
                !(o instanceof
                        QuestionCatalog2)) {
            return "";
        }
        return ((QuestionCatalog2) o).
                getName10();
    }
}
