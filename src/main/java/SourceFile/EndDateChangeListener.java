/*
 * Reacts to changes of the period page's end date. When the committed end lies before the
 * committed start, it moves the end up to the start, so the chosen range cannot run backwards.
 */
package SourceFile;

import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener für endDate.
 */

final class EndDateChangeListener implements ChangeListener {
    private PeriodPage page;

    EndDateChangeListener(PeriodPage page) {
        this.page = page;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        final Date end = (Date) page.endDate.commit();
        final Date start = (Date) page.startDate.commit();
        if (end.compareTo(start) < 0) {
            page.endDate.setValue((Date) page.startDate.commit());
        }
    }
}
