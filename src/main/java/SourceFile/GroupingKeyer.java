/*
 * Keys courses by their evaluation's grouping. keyOf reads the grouping string from the course's
 * evaluation. vasForKey ignores the evaluation it is given and collects every course of every
 * evaluation that Evaluation.getForGroupingAndDates returns for the stored subject, grouping and
 * date bounds.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

final class GroupingKeyer implements ScopeKeys {

    private Subject subject;
    private Date from, to;

    public GroupingKeyer (Subject subject, Date from, Date to) {
        this.subject = subject;
        this.from = from;
        this.to = to;
    }

    @Override
    public final List vasForKey(Evaluation eval, Object o) {
        final String grouping = (String) o;
        final List evals = Evaluation.getForGroupingAndDates(subject, grouping, from, to);
        final List l = new ArrayList();
        final Iterator ie = evals.iterator();
        while (ie.hasNext()) {
            final Evaluation eval2 = (Evaluation) ie.next();
            l.addAll(Course2.findAll(eval2));
        }
        return l;
    }

    @Override
    public final Object keyOf(Course2 c) {
        return c.getEvaluation().getGrouping();
    }
}// class GroupingKeyer
