/*
 * Keys courses by their evaluation's subject; vasForKey ignores the given evaluation and returns
 * every course of that subject from Course2.findBySubject.
 */
package SourceFile;

import java.util.List;

final class SubjectKeyer implements ScopeKeys {

    private ComparisonCache comparison;

    SubjectKeyer (ComparisonCache c) {
        this.comparison = c;
    }

    @Override
    public final List vasForKey(Evaluation eval, Object o) {
        final Subject subj = (Subject) o;
        return Course2.findBySubject(subj);
    }

    @Override
    public final Object keyOf(Course2 c) {
        return c.getEvaluation().getSubject();
    }
}// class SubjectKeyer
