/*
 * Reacts to changes of the period page's start date. When the committed start lies after the
 * committed end, it pulls the start back to the end, so the chosen range cannot run backwards.
 */
package SourceFile;

import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener für die Startdate.
 */

final class StartDateChangeListener implements ChangeListener {
    private PeriodPage page;

    StartDateChangeListener(PeriodPage page) {
        this.page = page;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        final Date end = (Date) page.endDate.commit();
        final Date start = (Date) page.startDate.commit();
        if (end.compareTo(start) < 0) {
            page.startDate.setValue((Date) page.endDate.commit());
        }
    }
}
