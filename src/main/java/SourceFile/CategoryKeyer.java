/*
 * Keys courses by their category for category-scope ranking: keyOf reads a course's category, and
 * vasForKey returns the courses of that category in the given evaluation.
 */
package SourceFile;

import java.util.List;

final class CategoryKeyer implements ScopeKeys {

    private ComparisonCache comparison;

    CategoryKeyer (ComparisonCache c) {
        this.comparison = c;
    }

    @Override
    public final List vasForKey(Evaluation eval, Object o) {
        final Category cat = (Category) o;
        return Course2.findByCategory(eval, cat);
    }

    @Override
    public final Object keyOf(Course2 c) {
        return c.getCategory();
    }
}// class CategoryKeyer
