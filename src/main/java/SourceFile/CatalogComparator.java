/*
 * Orders question catalogs first by the subject of each catalog's evaluation, then by catalog
 * name. Names are trimmed before Messages.compareLowercased compares them.
 */
package SourceFile;

import java.util.Comparator;

/**
 * Comparator for question catalogs
 */
final class CatalogComparator implements Comparator {
    @Override
    public final int compare(final Object o, final Object o1) {
        final QuestionCatalog2 questionCatalog2 = (QuestionCatalog2)o;
        final QuestionCatalog2 questionCatalog3 = (QuestionCatalog2)o1;
        final Subject parent = questionCatalog2.getEvaluation().getSubject();
        final Subject parent2 = questionCatalog3.getEvaluation().getSubject();
        // The subject decides the order whenever the two subjects differ, so names are compared
        // only within one subject.
        if (!parent.equals(parent2)) {
            return parent.compareToSubject(parent2);
        }
        // A null name is not trimmed and is passed on as null to the comparison.
        String s = questionCatalog2.getName10();
        if (s != null) {
            s = s.trim();
        }
        String name = questionCatalog3.getName10();
        if (name != null) {
            name = name.trim();
        }
        return Messages.compareLowercased(s, name);
    }
}
