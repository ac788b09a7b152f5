/*
 * Re-applies a DatePicker's own selected date on each action, passing false for both flags of
 * setSelectedDate, so that call runs again for the date it already holds.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * DatePickerReloadListener
 *
 */
final class DatePickerReloadListener implements ActionListener {
	private DatePicker picker;

	/**
	 * Konstruktor
	 * @param picker DatePicker
	 */
	DatePickerReloadListener(DatePicker picker) {
		this.picker = picker;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		picker.setSelectedDate(picker.selectedDate, false, false);
	}
}
