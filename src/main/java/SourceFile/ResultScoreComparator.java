/*
 * Compares result items by their score field using Double.compareTo, so lower scores come first
 * and NaN sorts after every number.
 */
package SourceFile;

import java.util.Comparator;

/**
 * Orders result items by ascending score.
 */
final class ResultScoreComparator implements Comparator {

    private ResultCollector owner;

    ResultScoreComparator(ResultCollector owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        ResultItem left = (ResultItem) o1;
        ResultItem right = (ResultItem) o2;
        return Double.valueOf(left.score).compareTo(Double.valueOf(right.score));
    }
}
