/*
 * Item listener that enables the start and end buttons only while the range option is selected,
 * and the month spinner only while the months option is selected, recomputing both on each change.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RangeToggleListener implements ItemListener {

    private DateRangePage2 page;

    RangeToggleListener(final DateRangePage2 page) {
        this.page = page;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        page.startButton.setEnabled(page.rangeRadio.isSelected());
        page.endButton.setEnabled(page.rangeRadio.isSelected());
        page.monthSpinner.setEnabled(page.monthsRadio.isSelected());
    }
}
