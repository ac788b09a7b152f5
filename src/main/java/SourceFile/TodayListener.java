/*
 * Selects today through setSelectedDate's null case, at 00:00 when the picker has time, and copies
 * it into the selection.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener
 *
 */
final class TodayListener implements ActionListener {
	private DatePicker picker;

	/**
	 * Konstruktor
	 * @param picker DatePicker
	 */
	TodayListener(DatePicker picker) {
		this.picker = picker;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		picker.setSelectedDate(null, true, true);
	}
}
