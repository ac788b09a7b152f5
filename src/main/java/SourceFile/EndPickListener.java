/*
 * Button handler that shows the end-date picker, then caps the start picker at the chosen end date
 * and puts that date's text in the end label.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EndPickListener implements ActionListener {

    private DateRangePage2 page;

    EndPickListener(final DateRangePage2 page) {
        this.page = page;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        page.endPicker.setVisible(true);
        page.startPicker.setMaxDate(page.endPicker.getSelectedDate());
        page.endLabel.setText(page.endPicker.getSelectedDateText());
    }
}
