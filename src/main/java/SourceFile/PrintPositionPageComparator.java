/*
 * Orders print positions by their page number only, so positions on the same page compare as
 * equal.
 */
package SourceFile;

import java.util.Comparator;

/**
 * A comparator that compares PositionedItems by their page.
 */
final class PrintPositionPageComparator implements Comparator {
    private AnswerSheetRenderer owner;

    PrintPositionPageComparator(AnswerSheetRenderer owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // Both arguments must be PrintPosition objects, otherwise the cast throws; pages 3 and 5
        // give -2, so page 3 sorts first.
        PrintPosition object1 = (PrintPosition) o1;
        PrintPosition object2 = (PrintPosition) o2;
        if (object1.page - object2.page != 0) {
            return object1.page - object2.page;
        } else {
            return 0;
        }
    }
}
