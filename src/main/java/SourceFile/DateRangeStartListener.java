package SourceFile;

import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the start of the date range from lying after its end: a start after the end moves the
 * end to the start; equal dates are kept.
 */
final class DateRangeStartListener implements ChangeListener {

    private final DateRangePage owner;

    DateRangeStartListener(DateRangePage owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        Date start = (Date) owner.startDate.commit();
        if (((Date) owner.endDate.commit()).compareTo(start) < 0) {
            owner.endDate.setValue(start);
        }
    }
}
