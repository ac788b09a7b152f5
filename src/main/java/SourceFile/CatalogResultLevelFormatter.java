/*
 * Describes a catalog as its toString text followed by its result level's short label in
 * parentheses, e.g. "Name (label)".
 */
package SourceFile;

public final class CatalogResultLevelFormatter implements TextDescriber {

    @Override
    public final String describe(final Object o) {
        final QuestionCatalog2 questionCatalog2 = (QuestionCatalog2)o;
        String toString = questionCatalog2.toString();
        final AudienceType resultLevel = questionCatalog2.getResultLevel();
        return toString + " (" + (resultLevel.shortLabel )+ ")";
    }
}
