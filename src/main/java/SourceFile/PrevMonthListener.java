/*
 * Shows the previous month without changing the selection. Starting from day 1 means no day is
 * clamped, and January moves to December of the year before.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

/**
 * PrevMonthListener
 *
 */
final class PrevMonthListener implements ActionListener {
	private DatePicker picker;

	/**
	 * Konstruktor
	 * @param picker DatePicker
	 */
	PrevMonthListener(DatePicker picker) {
		this.picker = picker;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Calendar forSelected = picker.getSelectedCalendar();
		forSelected.add(Calendar.MONTH, -1);
		picker.setSelectedDate(forSelected, false, true);
	}
}
