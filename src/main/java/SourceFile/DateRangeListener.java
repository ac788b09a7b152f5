package SourceFile;

import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Moves the start date back to the end date whenever the end date is set before the start date.
 */
final class DateRangeListener implements ChangeListener {
    /** Page. */
    private DateRangePage page;

    /**
     * DateRangeListener.
     *
     * @param page Page.
     */
    DateRangeListener(DateRangePage page) {
        this.page = page;
    }

    /** {@inheritDoc} */
    @Override
    public final void stateChanged(ChangeEvent event) {
        Date endDate = (Date) page.endDate.commit();
        Date startDate = (Date) page.startDate.commit();
        // Equal dates count as a valid range; only an end date strictly before the start date
        // pulls the start date forward to the end date.
        boolean swap = endDate.compareTo(startDate) < 0;

        if (swap) {
            page.startDate.setValue((Date) page.endDate.commit());
        }
    }
}
