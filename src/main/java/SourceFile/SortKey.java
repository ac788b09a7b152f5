/*
 * Orders by rank the same way as RankedItems, but keeps the caller's list itself as items instead
 * of building its own; comparing with null throws NullPointerException.
 */
package SourceFile;

import java.util.List;

public final class SortKey implements Comparable {
    int position;
    List items;
    Integer minValue, maxValue;
    int rank;

    public SortKey(final int eincast, final int position, final List items, final Integer minValue, final Integer maxValue) {
        this.rank = eincast;
        this.position = position;
        this.items = items;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public final int compareTo(Object o) {
        SortKey ctr2 = (SortKey) o;

        if (ctr2 == null) {
            throw new NullPointerException();
        } else {
            return rank - ctr2.rank;
        }
    }
}
