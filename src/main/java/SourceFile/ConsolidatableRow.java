/*
 * Supplies one question's answers from a DataSet as a chart series, either one value per response
 * or grouped by answer filters, and lines up two such rows so both keep only the responses that
 * each can evaluate. getValues fetches and caches the answers, and getKeys builds labels from the
 * question's options or from the filters. setGroups and setAnswerFilters drop both caches, so both
 * are rebuilt on the next call. consolidate may run at most once per row and trims both rows'
 * cached values in place. The statistical getters other than getWeights return fixed values.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class ConsolidatableRow extends StatisticsBase {

    private DataSet statistics;

    private Question4 question;

    private Vector keys;

    private List values;

    private Vector answerFilters;

    private boolean consolidated = false;

    /** Row shown over this one, e.g. the answers of a subset; may be null. */
    ConsolidatableRow overlay;

    /**
     * Groups the answers by the given filters; null for all answers. The values are computed
     * again on the next request.
     */
    public final void setGroups(Vector filters) {
        answerFilters = filters;
        keys = null;
        values = null;
        consolidated = false;
    }

    public final void setOverlay(ConsolidatableRow row) {
        overlay = row;
    }

    public ConsolidatableRow(DataSet stats, Question4 count) {
        statistics = stats;
        question = count;
    }

    @Override
    public final List getWeights() { return question.values; }

    @Override
    public final int getCount() { return 0; }

    @Override
    public final double getDeviation() { return 0.0D; }

    @Override
    public final int getMaximum() {
        return 0;
    }

    @Override
    public final int getMinimum() { return 0; }

    @Override
    public final List getValues() {
        // Returns a read-only view of the cached list, so removals made later by consolidate show
        // through it.
        if(values != null) return Collections.unmodifiableList(values);
        try {
            if(answerFilters == null) values = statistics.getAnswers(question);
            else values = statistics.getGroupedAnswers(question, answerFilters);
        }
        catch(NotSingleChoiceException e) {
            // -42 marks an answer that cannot be evaluated
            values = new ArrayList();
            // One marker per response keeps this row as long as a row that could be evaluated, so
            // consolidate can pair the two rows by index.
            for(int i = 0; i < statistics.responses.size(); i++) values.add(Integer.valueOf(-42));

        }
        return Collections.unmodifiableList(values);
    }

    @Override
    public final List getKeys() {
        if(keys == null) {
            keys = new Vector();
            if(answerFilters == null) keys.addAll(Arrays.asList(question.getOptionLabels()));
            else {
                for(Iterator it1 = answerFilters.iterator(); it1.hasNext();) {
                    boolean values2[];
                    // Each filter is a boolean array, passed with the option labels to
                    // FormatHelper.formatSelection to form that group's label.
                    values2 = (boolean[])it1.next();
                    keys.add(FormatHelper.formatSelection(values2, question.getOptionLabels()));
                }

            }
        }
        // Returns the cached vector itself, not a copy.
        return keys;
    }

    @Override
    public final Object getObject() { return null; }

    @Override
    public final double[] getSeries() {
        return (new double[] {
            0.0D, 0.0D
        });
    }

    @Override
    public final double getScale() {
        return 1.0D;
    }

    @Override
    public final double getMean() {
        return 0.0D;
    }

    /**
     * Unlike setGroups, this leaves the consolidated flag as it is, so a row that was consolidated
     * still refuses consolidate.
     */
    public final void setAnswerFilters(Vector set) {
        answerFilters = set;
        keys = null;
        values = null;
    }

    // drops every response that cannot be evaluated in either row
    public final void consolidate(ConsolidatableRow otherData) {
        if(consolidated) throw new IllegalStateException("this has already been consolidated");
        if(otherData.consolidated) throw new IllegalStateException("otherData has already been consolidated");
        // Both rows fetch their values afresh, so neither works on a list that was trimmed or
        // filtered earlier.
        values = null;
        otherData.values = null;
        getValues();
        otherData.getValues();
        // Entry i of each row is taken to be the same response, so the two lists must be the same
        // length.
        if(values.size() != otherData.values.size()) throw new IllegalStateException("this has size " + values.size() + " != other size " + otherData.values.size());
        // Walks from the last index down, so each removal shifts only entries already checked;
        // e.g. [3,-42,1] and [2,2,-42] leave [3] and [2].
        for(int i = statistics.responses.size() - 1; i >= 0; i--) if(((Integer)values.get(i)).intValue() == -42 || ((Integer)otherData.values.get(i)).intValue() == -42) {
            values.remove(i);
            otherData.values.remove(i);
        }

        consolidated = true;
        otherData.consolidated = true;
    }

}
