package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ReloadListener4
 *
 */
final class ReloadListener4 implements ActionListener {
	private DatePicker picker;

	/**
	 * Konstruktor
	 * @param picker DatePicker
	 */
	ReloadListener4(DatePicker picker) {
		this.picker = picker;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Re-runs the grid and range check without rewriting the time field being typed in.
		picker.setSelectedDate(picker.selectedDate, false, false);
	}
}
