/*
 * Shows the next month without changing the selection. Starting from day 1 means no day is
 * clamped, and December moves to January of the next year.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

/**
 * NextMonthListener
 *
 */
final class NextMonthListener implements ActionListener {
	private DatePicker picker;

	/**
	 * Konstruktor
	 * @param picker DatePicker
	 */
	NextMonthListener(DatePicker picker) {
		this.picker = picker;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Calendar forSelected = picker.getSelectedCalendar();
		forSelected.add(Calendar.MONTH, 1);
		picker.setSelectedDate(forSelected, false, true);
	}
}
