/*
 * List model whose inserts either keep the base class's sorted order or append in arrival order,
 * depending on useBaseComparison. The constructor adds all items without per-item events and then
 * fires one interval covering the indices they landed at.
 */
package SourceFile;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * List model which allows to turn off sorted insertion.
 * 
 * 
 */
@SuppressWarnings("serial")
public class RangeComparator extends SortedListModel
{
    static final Logger LOGGER = Logger.getLogger(RangeComparator.class);

    public boolean useBaseComparison;

    public RangeComparator(final List items, final boolean useComparator)
    {
        // Must be set before the loop, because each addItem call reads it.
        this.useBaseComparison = useComparator;
        // For three unsorted items appended in order, the indices are 0, 1 and 2, so one event for
        // 0..2 is fired. For an empty list, Integer.MAX_VALUE and Integer.MIN_VALUE are passed on
        // unchanged.
        int begin = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        for (Object item : items)
        {
            final int index = addItem(item, false);
            begin = Math.min(begin, index);
            end = Math.max(end, index);
        }
        fireIntervalAdded(begin, end);
    }

    @Override
    public final int addSorted(final Comparable item, final boolean fireEvent)
    {
        return compareIndexed((Person) item, fireEvent);
    }

    @Override
    public final int addItem(final Object item, final boolean fireEvent)
    {
        return compareIndexed((Person) item, fireEvent);
    }

    private int compareIndexed(final Person newPerson, final boolean fireEvent)
    {
        // Items must be Person, or the cast above throws ClassCastException; with the flag off,
        // each item goes to the current end of items.
        return useBaseComparison ? super.addSorted(newPerson, fireEvent) : insertAt(items.size(), newPerson, fireEvent);
    }
}
