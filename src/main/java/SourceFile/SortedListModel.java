/*
 * ListModelBase that keeps its items ordered by a Comparator, or by natural ordering when the
 * comparator is null. Construction sorts the given list in place, addItem is redirected to a
 * binary-search insert, and changing the comparator resorts the items without firing an event.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

public class SortedListModel extends ListModelBase
{
	static {
		Logger.getLogger(SortedListModel.class);
	}
	
	private Comparator comparator;

    public SortedListModel()
    {
        super(new ArrayList());
    }

    public SortedListModel(List items)
    {
        super(items);
        sort();
    }

    public SortedListModel(List items, Comparator comparator)
    {
        super(items);
        this.comparator = comparator;
        sort();
    }

    public int addSorted(Comparable item, boolean fireEvent)
    {
        int index;
        synchronized (ListModelBase.class)
        {
            // A miss returns -(insertion point) - 1: for [2, 5, 9] and 6 that is -3, giving index
            // 2. An equal item is inserted at the position where its match was found.
            index = Collections.binarySearch(items, item, comparator);
            if(index >= 0)
                index = index;
            else
                index = -index - 1;
            insertAt(index, item, false);
        }
        if(fireEvent)
            fireIntervalAdded(index, index);
        return index;
    }

    /**
     * The resort is skipped when the comparator is the same object as, or equal to, the current
     * one.
     */
    public final void setComparator(Comparator comparator)
    {
        if(this.comparator == comparator)
            return;
        if(this.comparator != null && this.comparator.equals(comparator))
            return;
        this.comparator = comparator;
        sortBy(comparator);
    }

    private void sort()
    {
        sortBy(comparator);
    }

    private void sortBy(Comparator comparator)
    {
        Collections.sort(items, comparator);
    }

    public final boolean contains(Object o)
    {
        if(items.contains(o))
            return true;
        else
                return false;
    }

    /** The scoring schemes of a list: position, insertion in order, use and removal. */
    public final int indexOfScheme(ScoringRecord scheme)
    {
        return indexOf(scheme);
    }

    public final int addScheme(ScoringRecord scheme, boolean fireEvent)
    {
        return addItem(scheme, fireEvent);
    }

    /** Whether the scheme is in this list (e.g. the list of schemes in use). */
    public final boolean isUsed(ScoringRecord scheme)
    {
        return contains(scheme);
    }

    public final void removeScheme(ScoringRecord scheme, boolean fireEvent)
    {
        removeItem(scheme, fireEvent);
    }

	@Override
	public int addItem(Object o, boolean fireEvent) 
	{
		// Items must be Comparable, or the cast throws. addScheme goes through here, so it also
		// inserts in sorted position.
		return addSorted((Comparable) o, fireEvent);
	}
}
