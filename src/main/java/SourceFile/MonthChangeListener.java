/*
 * Redraws the picker's day grid whenever the month combo fires, including when setSelectedDate
 * selects a month itself.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * MonthChangeListener
 *
 */
final class MonthChangeListener implements ActionListener {
	private DatePicker picker;

	/**
	 * Konstruktor
	 * @param picker DatePicker
	 */
	MonthChangeListener(DatePicker picker) {
		this.picker = picker;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		picker.updateDays();
	}
}
