/*
 * Holds one course-person pair's finished scores per element group, as produced by ScoreBuilder,
 * and exposes them as a ScoredItem for the report columns; instances sort by course, then by
 * person.
 */
package SourceFile;

import java.text.DecimalFormat;
import java.util.HashMap;

final class OeScore implements ScoredItem {
    /**
     * Score per element group; a group without a score has no key.
     */
    private HashMap values;

    /**
     * Number of individual scores behind each group's value.
     */
    private HashMap counts;

    Course2 course;

    Person group;

    public OeScore(Course2 course, Person group, HashMap values, HashMap counts) {
        this.course = course;
        this.group = group;
        this.values = values;
        this.counts = counts;
    }

    @Override
    public final Course2 getCourse() {
        return this.course;
    }

    @Override
    public final Person getPerson() {
        return this.group;
    }

    @Override
    public final String formatTotal(DecimalFormat fmt) {
        return "";
    }

    /**
     * A group without a score formats as an empty string. A negative zero result, such as a tiny
     * negative score formatted with "0.0" as "-0.0", is rewritten unsigned for the three patterns
     * used.
     */
    @Override
    public final String formatValue(ElementGroup elem, DecimalFormat fmt) throws MissingDataException {
        Object res = this.values.get(elem);
        if (res == null) {
            return "";
        }

        String ret = fmt.format(res);
        if (ret.equals("-0")) {
            ret = "0";
        }
        if (ret.equals("-0.0")) {
            ret = "0.0";
        }
        if (ret.equals("-0.00")) {
            ret = "0.00";
        }
        return ret;
    }

    @Override
    public final int getPosition(ElementGroup elem) {
        // A null group asks for the pair's total answer count instead of a per-group count.
        if (elem != null) {
            Integer ret = (Integer) this.counts.get(elem);
            if (ret == null) {
                return 0;
            } else {
                return ret.intValue();
            }
        } else {
            return this.course.countAnswers(this.group, true);
        }
    }

    @Override
    public final ProfileData getMeasure(ElementGroup elem) {
        // A missing score becomes 0.0, and the same value is passed as both bounds.
        double d = 0.0;
        Double foo = (Double) this.values.get(elem);
        if (foo != null) {
            d = foo.doubleValue();
        }
        return ProfileData.of(elem, d, d);
    }

    @Override
    public final ProfileData getSecondaryMeasure(ElementGroup elem) {
        return null;
    }

    /**
     * Casts without checking, so comparing with any other type throws a ClassCastException.
     */
    @Override
    public final int compareTo(Object o) {
        OeScore d = (OeScore) o;
        OeScore my = this;
        int ret = my.course.compareWith(d.course);
        if (ret == 0) {
            return my.group.compareWith(d.group);
        } else {
            return ret;
        }
    }
}
