package SourceFile;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener um DatePicker bei veränderungen zu updaten
 */
final class RefreshChangeListener implements ChangeListener {
	private DatePicker picker;

	/**
	 * Konstruktor
	 * @param picker DatePicker
	 */
	RefreshChangeListener(DatePicker picker) {
		this.picker = picker;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		// Redraws the grid for the year now in the spinner; selectedDate is left unchanged.
		picker.updateDays();
	}
}
