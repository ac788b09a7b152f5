/*
 * Keys courses by course type: keyOf reads the course's type, and vasForKey returns the courses of
 * that type in the given evaluation.
 */
package SourceFile;

import java.util.List;

final class TypeKeyer implements ScopeKeys {

    private ComparisonCache comparison;

    TypeKeyer (ComparisonCache c) {
        this.comparison = c;
    }

    @Override
    public final List vasForKey(Evaluation eval, Object o) {
        final CourseType type = (CourseType) o;
        return Course2.findByType(eval, type);
    }

    @Override
    public final Object keyOf(Course2 c) {
        return c.getCourseType();
    }
}// class TypeKeyer
