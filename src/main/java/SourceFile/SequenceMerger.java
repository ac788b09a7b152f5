/*
 * Merges several sorted lists of page-break rows, one per PageBreakType, into a single walk over
 * row numbers, adding a page-break element to the current page whenever a row matches a break of a
 * visible kind. The constructor takes each list from the policy's getRows and peeks its first
 * value; advance is then called with increasing row numbers. Both share the per-kind iterators,
 * the peeked values and their minimum.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * merges several sequences into a single sequence.
 *
 */
final class SequenceMerger {

    /**
     * Per kind: the iterator over its rows and the next row not yet consumed, null once that list
     * is exhausted.
     */
    private HashMap iterators = new HashMap();
    private HashMap nextValues = new HashMap();
    private List activeTypes = new ArrayList();
    private Integer minValue;

    SequenceMerger(QuestionBlock relevantBlock, ItemPolicy exportFilter) {
        for (PageBreakType criterion : PageBreakType.values()) {
            // add active types
            if (exportFilter.isVisible(criterion)) {
                activeTypes.add(criterion);
            }
            List theRows = exportFilter.getRows(relevantBlock, criterion);
            Iterator iterator = theRows.iterator();
            iterators.put(criterion, iterator);
            Integer next = SequenceMerger.nextOrNull(iterator);
            nextValues.put(criterion, next);
            // minValue ends as the smallest first row over all kinds, or null when every list is
            // empty.
            if (minValue == null) {
                minValue = next;
            } else {
                if (next != null) {
                    minValue = Math.min(minValue.intValue(), next.intValue());
                }
            }
        }

    }

    /**
     * advances the current value in the list of multiple criteria and returns the new count.
     *
     * @param currentValue
     *            the current row
     * @return the current row if no new page, or the advanced row
     */
    final int advance(ArrayList pages, int currentValue) {
        // Consumes breaks one at a time while the current row equals the smallest pending row, and
        // each consumed break moves the row on by one. Example: rows [3] for one kind and a
        // current value of 3 give one break and return 4.
        while (minValue != null && currentValue == minValue.intValue()) {
            for (PageBreakType criterion : PageBreakType.values()) {
                Integer next = (Integer)nextValues.get(criterion);
                if (next != null && next.intValue() == currentValue) {
                    Iterator currentIterator = (Iterator)iterators.get(criterion);
                    if (activeTypes.contains(criterion)) {
                        // The break goes into the last block of pages, so pages must be non-empty
                        // whenever a visible kind matches; invisible kinds still consume their
                        // rows without adding anything.
                        ElementBlock currentBlock = (ElementBlock)pages.get(pages.size() - 1);
                        currentBlock.add(SurveyElement.createPageBreak());
                    }
                    currentValue++;
                    nextValues.put(criterion, SequenceMerger.nextOrNull(currentIterator));
                    // recompute global minimum
                    minValue = null; // invalidate
                    for (PageBreakType criterion1 : PageBreakType.values()) {
                        Integer myNxt = (Integer)nextValues.get(criterion1);
                        if (minValue == null) {
                            minValue = myNxt;
                        } else if (myNxt != null) {
                            minValue = Math.min(minValue.intValue(), myNxt.intValue());
                        }
                    }
                    // Stops after one matching kind so that the while condition is checked again
                    // against the recomputed minimum.
                    break;
                }
            }
        }
        return currentValue;
    }

    private static Integer nextOrNull(Iterator iterator) {
        if (!iterator.hasNext()) {
            return null;
        }
        return (Integer)iterator.next();
    }

}
