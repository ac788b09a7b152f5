/*
 * Turns a click on a day cell into a new selection. The day comes from the button text, month and
 * year from the widgets and, with time, hour and minute from timeCalendar. All are written into
 * selectedDate before the picker redraws.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

/**
 * DayButtonListener
 *
 */
final class DayButtonListener implements ActionListener {
	private TooltipButton dayButton;
	private DatePicker picker;

	/**
	 * Konstruktor
	 * @param picker DatePicker
	 * @param dayButton TooltipButton
	 */
	DayButtonListener(DatePicker picker, TooltipButton dayButton) {
		this.picker = picker;
		this.dayButton = dayButton;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// A text that is not a number leaves -1, and the click is ignored.
		int numDay = -1;
		try {
			numDay = Integer.parseInt(dayButton.getText());
		} catch (NumberFormatException ex) {
		}
		if (numDay != -1) {
			picker.selectedDate.set(Calendar.YEAR, picker.yearCombo.getIntValue());
			picker.selectedDate.set(Calendar.MONTH, picker.getSelectedMonth());
			picker.selectedDate.set(Calendar.DAY_OF_MONTH, numDay);
			if (picker.withTime) {
				picker.selectedDate.set(Calendar.HOUR_OF_DAY, picker.timeCalendar.get(Calendar.HOUR_OF_DAY));
				picker.selectedDate.set(Calendar.MINUTE, picker.timeCalendar.get(Calendar.MINUTE));
			}
			// selectedDate is already updated, so copyToSelection is false.
			picker.setSelectedDate(picker.selectedDate, false, true);
		}
	}
}
