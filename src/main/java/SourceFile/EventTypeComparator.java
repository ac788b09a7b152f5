/*
 * Orders UserLogEventType values by label through Messages.compareLocalized; arguments of any
 * other type fail with ClassCastException.
 */
package SourceFile;

import java.util.Comparator;

public final class EventTypeComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        UserLogEventType first = (UserLogEventType) o1;
        UserLogEventType second = (UserLogEventType) o2;

        return Messages.compareLocalized(first.label, second.label);
    }
}
