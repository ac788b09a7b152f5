/*
 * Keeps the picker's hour and minute in step with the time field. Every insert, removal or
 * attribute change of its text reads the field's value into timeCalendar and copies hour and
 * minute into selectedDate. The grid is not redrawn here.
 */
package SourceFile;

import java.util.Calendar;
import java.util.Date;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * TimeFieldListener
 *
 */
final class TimeFieldListener implements DocumentListener {
	private DatePicker dp;

	/**
	 * Konstruktor
	 * @param dp DatePicker
	 */
	TimeFieldListener(DatePicker dp) {
		this.dp = dp;
	}

	@Override
	public final void insertUpdate(DocumentEvent e) {
		// All three handlers do the same, so any kind of edit updates the time.
		dp.timeCalendar.setTime((Date)dp.timeField.getValue());
		dp.selectedDate.set(Calendar.HOUR_OF_DAY, dp.timeCalendar.get(Calendar.HOUR_OF_DAY));
		dp.selectedDate.set(Calendar.MINUTE, dp.timeCalendar.get(Calendar.MINUTE));
	}

	@Override
	public final void removeUpdate(DocumentEvent e) {
		dp.timeCalendar.setTime((Date)dp.timeField.getValue());
		dp.selectedDate.set(Calendar.HOUR_OF_DAY, dp.timeCalendar.get(Calendar.HOUR_OF_DAY));
		dp.selectedDate.set(Calendar.MINUTE, dp.timeCalendar.get(Calendar.MINUTE));
	}

	@Override
	public final void changedUpdate(DocumentEvent e) {
		dp.timeCalendar.setTime((Date)dp.timeField.getValue());
		dp.selectedDate.set(Calendar.HOUR_OF_DAY, dp.timeCalendar.get(Calendar.HOUR_OF_DAY));
		dp.selectedDate.set(Calendar.MINUTE, dp.timeCalendar.get(Calendar.MINUTE));
	}
}
