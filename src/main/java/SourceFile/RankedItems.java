/*
 * Groups strings under a position and an optional value range, and orders groups by the rank given
 * as the first constructor argument. Rank 2 against rank 5 compares as -3, so the first group
 * sorts earlier; comparing with null throws NullPointerException.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public final class RankedItems implements Comparable {
    public int position;
    public List items;
    public Integer minValue, maxValue;
    private int rank;

    public RankedItems(final int eincast, final int position, final Integer minValue, final Integer maxValue) {
        this.rank = eincast;
        this.position = position;
        this.items = new ArrayList();
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public final void addItem(String s) {
        items.add(s);
    }

    @Override
    public final int compareTo(Object o) {
        RankedItems ctr2 = (RankedItems) o;

        if (ctr2 == null) {
            throw new NullPointerException();
        } else {
            return rank - ctr2.rank;
        }
    }
}
