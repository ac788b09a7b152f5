/*
 * Button handler that shows the start-date picker, then keeps the end picker from dates before the
 * chosen start and puts that date's text in the start label.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartPickListener implements ActionListener {

    private DateRangePage2 page;

    StartPickListener(final DateRangePage2 page) {
        this.page = page;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        page.startPicker.setVisible(true);
        page.endPicker.setMinDate(page.startPicker.getSelectedDate());
        page.startLabel.setText(page.startPicker.getSelectedDateText());
    }
}
