/*
 * Dialog for picking a date, optionally with hour and minute, from a month combo, a year spinner
 * and a grid of six weeks of day buttons. selectedDate holds the choice. The listener classes
 * change it or the shown month and then call setSelectedDate or updateDays. setSelectedDate copies
 * a date into the widgets and labels. updateDays redraws the grid from the shown month and year,
 * marks the chosen day and today, and disables OK outside minDate and maxDate. beforeShow keeps a
 * copy of selectedDate that closeDialog puts back, and submit notifies changeListener.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Datumsauswahl
 *
 */
public class DatePicker extends ZensusDialog {
	private static final Logger logger = Logger.getLogger(DatePicker.class);
	@NonNls
	private static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy", Messages.getDefaultLocale());
	private static final Color defaultBackground = Color.WHITE;
	private static final Color defaultForeground = Color.BLACK;
	private static final Color todayBackground = Color.BLACK;
	private static final Color todayForeground = Color.WHITE;
	private static final Color selectedBackground = Color.YELLOW;
	private static final Color selectedForeground = Color.BLACK;
	/**
	 * First weekday of a calendar from Stuff.newCalendar; both the weekday header and the grid
	 * start on it.
	 */
	private static final int firstDayOfWeek = Stuff.newCalendar(Calendar.DATE).getFirstDayOfWeek();
	private static final String[] weekdayNames = new String[7];
	static {
		// Kurznamen der Wochentage, beginnend mit dem ersten Tag der Woche
		String text = null;
		int day = firstDayOfWeek;
		for (int i = 0; i < 7; i++) {
			switch (day) {
				case Calendar.SUNDAY: text = Messages.getDefaultMessage("calendar.sunday.short"); break;
				case Calendar.MONDAY: text = Messages.getDefaultMessage("calendar.monday.short"); break;
				case Calendar.TUESDAY: text = Messages.getDefaultMessage("calendar.tuesday.short"); break;
				case Calendar.WEDNESDAY: text = Messages.getDefaultMessage("calendar.wednesday.short"); break;
				case Calendar.THURSDAY: text = Messages.getDefaultMessage("calendar.thursday.short"); break;
				case Calendar.FRIDAY: text = Messages.getDefaultMessage("calendar.friday.short"); break;
				case Calendar.SATURDAY: text = Messages.getDefaultMessage("calendar.saturday.short"); break;
			}
			weekdayNames[i] = text;
			// day % 7 + 1 steps through Calendar's values 1 to 7 and wraps after Saturday:
			// starting at MONDAY (2) it gives 2,3,4,5,6,7,1, that is Monday to Sunday.
			day = day % 7 + 1;
		}
	}
	private AutoSizeComboBox monthCombo;
	NumberSpinner yearCombo;
	/**
	 * Six rows of seven, enough for any month: a 31-day month that starts on the last weekday
	 * spans six weeks.
	 */
	private TooltipButton[][] dayButtons;
	public Calendar selectedDate = Stuff.newCalendar(Calendar.DATE);
	/**
	 * Set again on every setSelectedDate; updateDays marks the cell that matches it.
	 */
	private Calendar today;

	/**
	 * Bounds checked in updateDays; without time, the setters zero their hour and minute.
	 */
	private Calendar maxDate;
	private Calendar minDate;
	boolean withTime;
	private TooltipButton prevButton;
	private TooltipButton nextButton;
	private List monthItems;
	private JLabel errorLabel;
	CommittingFormattedField timeField;
	/**
	 * Holds the time field's hour and minute; only created when withTime.
	 */
	Calendar timeCalendar;
	/**
	 * Copy taken in beforeShow that closeDialog restores.
	 */
	private Calendar backupDate;
	private JLabel selectedLabel;

	/**
	 * Konstruktor
	 */
	public DatePicker() {
		this(null, false);
	}

	/**
	 * Konstruktor
	 * @param withTime dialog mit oder ohne zeit
	 */
	public DatePicker(boolean withTime) {
		this(null, withTime);
	}

	public DatePicker(Calendar calendar) {
		this(calendar, false);
	}


	/**
	 * setSelectedDate works on the widgets built in createContent and must not run before them;
	 * without a date, the initial selectedDate is passed in.
	 */
	private DatePicker(Calendar chosenDate, boolean withTime) {
		this.withTime = withTime;
		setTitle(getDialogTitle());
		buildLayout();
		if (chosenDate != null) {
			setSelectedDate(chosenDate, true, true);
		} else {
			setSelectedDate(selectedDate, true, true);
		}
	}

	@Override
	public final String getDialogTitle() {
		if (withTime) {
			return Messages.getDefaultMessage("calendar.ti.datetime");
		} else {
			return Messages.getDefaultMessage("calendar.ti.date");
		}
	}

	/**
	 * Builds the first day of the month and year shown in the widgets, with the time field's hour
	 * and minute when withTime. Calendar.set only records fields until the next read, so setting
	 * day 1 after the month avoids a rollover: from 31 January, month February then day 1 gives 1
	 * February.
	 */
	final Calendar getSelectedCalendar() {
		Calendar forSelected = Stuff.newCalendar(Calendar.DATE);
		forSelected.set(Calendar.MONTH, getSelectedMonth());
		forSelected.set(Calendar.YEAR, yearCombo.getIntValue());
		forSelected.set(Calendar.DAY_OF_MONTH, 1);
		if (withTime) {
			forSelected.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
			forSelected.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
		}
		return forSelected;
	}

	/**
	 * Told after a date was chosen with OK; it reads the date from selectedDate.
	 */
	public Refreshable2 changeListener;

	@Override
	public void submit() {
		super.submit();
		if (changeListener != null) {
			changeListener.refresh();
		}
	}

	/**
	 * Always accepts; dates out of range are handled instead by updateDays disabling OK.
	 */
	@Override
	public final boolean validate3() {
		return true;
	}

	/**
	 * Each month entry keeps its month number next to its label, and getSelectedMonth maps the
	 * combo index back through monthItems, so both must stay in the same order.
	 */
	@Override
	public final JComponent createContent() {
		monthCombo = UiFactory.createComboBox((Refreshable)null);
		monthItems = new ArrayList(12);
		SimpleDateFormat fmt = new SimpleDateFormat("MMMM", Messages.getDefaultLocale());
		Calendar calendar = Calendar.getInstance();
		addMonthItem(fmt, calendar, Calendar.JANUARY);
		addMonthItem(fmt, calendar, Calendar.FEBRUARY);
		addMonthItem(fmt, calendar, Calendar.MARCH);
		addMonthItem(fmt, calendar, Calendar.APRIL);
		addMonthItem(fmt, calendar, Calendar.MAY);
		addMonthItem(fmt, calendar, Calendar.JUNE);
		addMonthItem(fmt, calendar, Calendar.JULY);
		addMonthItem(fmt, calendar, Calendar.AUGUST);
		addMonthItem(fmt, calendar, Calendar.SEPTEMBER);
		addMonthItem(fmt, calendar, Calendar.OCTOBER);
		addMonthItem(fmt, calendar, Calendar.NOVEMBER);
		addMonthItem(fmt, calendar, Calendar.DECEMBER);
		// false keeps the combo's default prototype instead of sizing it from the month names.
		monthCombo.addItemsAll(monthItems, false);
		monthCombo.setSelectedIndex(selectedDate.get(Calendar.MONTH));
		monthCombo.addActionListener(new MonthChangeListener(this));
		int currentYear = selectedDate.get(Calendar.YEAR);
		// The spinner starts at this year (selectedDate is still today here) and ranges from year 0
		// to 100 years later, so earlier years can still be shown and chosen.
		yearCombo = UiFactory.createNumberField(currentYear, currentYear + 100, (Refreshable)null);
		// Each spinner change redraws the grid for the new year.
		yearCombo.addChangeListener(new RefreshChangeListener(this));
		if (withTime) {
			timeCalendar = Stuff.newCalendar(Calendar.DATE);
			timeField = new CommittingFormattedField(Messages.getMediumTimeFormat(), (Refreshable)null);
			// Edits of the time text are copied into timeCalendar and selectedDate as they happen.
			timeField.getDocument().addDocumentListener(new TimeFieldListener(this));
		}
		dayButtons = new TooltipButton[6][7];
		ScrollableMigPanel calendarPanel = new ScrollableMigPanel(new LC().wrapAfter(7));
		for (int row = 0; row < 7; row++) {
			calendarPanel.add(UiFactory.createAlignedLabel(weekdayNames[row], SwingConstants.CENTER), new CC().alignX("center"));
		}
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
				TooltipButton b;
				(b = new TooltipButton("99")).addActionListener(new DayButtonListener(this, b));
				dayButtons[row][col] = b;
				// The size groups make all day buttons the same width and height.
				calendarPanel.add(b, new CC().sizeGroupX("daybuttonX").sizeGroupY("daybuttonY"));
			}
		}
		errorLabel = UiFactory.createLabel("");
		prevButton = UiFactory.createIconButton(IconLoader.loadIcon("left.png"));
		prevButton.addActionListener(new PrevMonthListener(this));
		nextButton = UiFactory.createIconButton(IconLoader.loadIcon("right.png"));
		nextButton.setHorizontalTextPosition(SwingConstants.LEADING);
		nextButton.addActionListener(new NextMonthListener(this));
		TooltipButton todayButton = UiFactory.createButton(Messages.getDefaultMessage("calendar.today"), (ImageIcon)null, "Heutiges Datum w\u00e4hlen.");
		todayButton.addActionListener(new TodayListener(this));
		selectedLabel = UiFactory.createEmptyLabel();
		TooltipButton reloadButton = UiFactory.createButton("Aufrufen");
		reloadButton.addActionListener(new DatePickerReloadListener(this));
		ScrollableMigPanel panel = new ScrollableMigPanel();
		panel.add(monthCombo, new CC().growX().spanX().split(2));
		panel.add(yearCombo.spinner, new CC().wrap("unrel"));
		panel.add(prevButton, new CC().pushX());
		panel.add(todayButton);
		panel.add(nextButton, new CC().pushX().alignX("right").wrap("rel"));
		panel.add(calendarPanel, new CC().spanX().wrap("rel"));
		if (withTime) {
			panel.add(UiFactory.createLabel("Uhrzeit:"), new CC().spanX().split(2));
			panel.add(timeField, new CC().growX().wrap("unrel"));
		}
		panel.add(selectedLabel, new CC().spanX().split(2));
		panel.add(reloadButton, new CC().wrap("rel"));
		// The error label may grow no wider than the calendar grid, so a long message does not
		// widen the dialog; updateDays also wraps it at 60 characters.
		panel.add(errorLabel, new CC().spanX().pushY().maxWidth(String.valueOf(calendarPanel.getPreferredSize().width)));
		// First fill of the grid; updateDays tolerates a null okButton.
		updateDays();
		return panel;
	}

	private void addMonthItem(SimpleDateFormat monthFormat, Calendar cal, int month) {
		cal.set(Calendar.MONTH, month);
		monthItems.add(new MonthItem(monthFormat.format(cal.getTime()), month));
	}

	/**
	 * Starts at the first of the shown month, steps back to the first weekday, then fills 42 cells
	 * and hides those outside the month. Example: a month that starts on Wednesday, with weeks
	 * starting Monday, steps back 2 days, so the first two cells are hidden. A selected day takes
	 * precedence over today in colour and tooltip.
	 */
	final void updateDays() {
		Calendar cal = getSelectedCalendar();
		while (cal.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
			cal.add(Calendar.DATE, -1);
		}
		String title = null;
		String tooltip = null;
		int currentMonth = getSelectedMonth();
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
				boolean dayIsToday = today != null && (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)) && (cal.get(Calendar.MONTH) == today.get(Calendar.MONTH)) && (cal.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH));
				// Calendar.equals compares the whole instant and the calendar settings, so a cell
				// matches only when its time fields also equal those of selectedDate.
				boolean currentlySelected = cal.equals(selectedDate);
				if (cal.get(Calendar.MONTH) == currentMonth) {
					title = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
				} else {
					title = null;
				}
				Color fontColour;
				Color bgColour;
				if (currentlySelected) {
					fontColour = selectedForeground;
					bgColour = selectedBackground;
					tooltip = Messages.getDefaultMessage("calendar.tt.currentlyselected");
				} else if (dayIsToday) {
					fontColour = todayForeground;
					bgColour = todayBackground;
					tooltip = Messages.getDefaultMessage("calendar.today");
				} else {
					fontColour = defaultForeground;
					bgColour = defaultBackground;
					tooltip = null;
				}
				dayButtons[row][col].setForeground(fontColour);
				dayButtons[row][col].setBackground(bgColour);
				dayButtons[row][col].setToolTipText(tooltip);
				dayButtons[row][col].setText(title);
				dayButtons[row][col].setVisible(title != null);
				cal.add(Calendar.DATE, 1);
			}
		}
		selectedLabel.setText("Aktuell gew\u00e4hlt: " + formatDate(selectedDate.getTime(), false));
		String errorMessage = null;
		// Outside a bound, OK is disabled and the message names that bound; inside both, OK is
		// enabled again. The maximum is checked first.
		if (maxDate != null && selectedDate.compareTo(maxDate) > 0) {
			if (okButton != null) {
				okButton.setEnabled(false);
			}
			if (withTime) {
				errorMessage = Messages.getDefaultMessage("calendar.datetime.invalid.after.maximum", formatDate(maxDate.getTime(), false));
			} else {
				errorMessage = Messages.getDefaultMessage("calendar.date.invalid.after.maximum", formatDate(maxDate.getTime(), false));
			}
		} else if (minDate != null && selectedDate.compareTo(minDate) < 0) {
			if (okButton != null) {
				okButton.setEnabled(false);
			}
			if (withTime) {
				errorMessage = Messages.getDefaultMessage("calendar.datetime.invalid.before.minimum", formatDate(minDate.getTime(), false));
			} else {
				errorMessage = Messages.getDefaultMessage("calendar.date.invalid.before.minimum", formatDate(minDate.getTime(), false));
			}
		} else if (okButton != null) {
			okButton.setEnabled(true);
		}
		if (errorMessage != null) {
			errorMessage = Stuff.wrapText(errorMessage, 60, true);
		}
		// A null message clears the label.
		errorLabel.setText(errorMessage);
	}

	/**
	 * withTime chooses between Stuff's date-time format and its date format.
	 */
	private String formatDate(Date out, boolean massed) {
		String dateStr;
		if (withTime) {
			dateStr = Stuff.formatDateTime(out);
		} else {
			dateStr = Stuff.formatDate(out);
		}
		return dateStr;
	}

	/**
	 * Needs a selected month entry; the combo index is looked up in monthItems, which holds the
	 * entries in combo order.
	 */
	final int getSelectedMonth() {
		MonthItem item = (MonthItem)monthItems.get(monthCombo.getSelectedIndex());
		return item.month;
	}

	/**
	 * Copies the chosen day, month and year into the caller's calendar. Without time its hour and
	 * minute are set to 0; seconds and milliseconds are left as they were. Null is ignored.
	 */
	public final void applySelectedDate(Calendar toSet) {
		if (toSet == null) {
			return;
		}
		toSet.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH));
		toSet.set(Calendar.MONTH, selectedDate.get(Calendar.MONTH));
		toSet.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR));
		if (withTime) {
			toSet.set(Calendar.HOUR_OF_DAY, selectedDate.get(Calendar.HOUR_OF_DAY));
			toSet.set(Calendar.MINUTE, selectedDate.get(Calendar.MINUTE));
		} else {
			toSet.set(Calendar.HOUR_OF_DAY, 0);
			toSet.set(Calendar.MINUTE, 0);
		}
	}

	public final void setCalendar(Calendar date) {
		setSelectedDate(date, true, true);
	}

	public final String getSelectedDateText() {
		if (withTime) {
			return Stuff.dateTimeToString(selectedDate.getTime());
		} else {
			return Stuff.dateToString(selectedDate.getTime());
		}
	}

	/**
	 * copyToSelection false only updates the widgets, which the month arrows and day buttons use;
	 * updateTimefield false leaves the time field's text alone. A null date means today, at 00:00
	 * when withTime.
	 */
	public void setSelectedDate(Calendar selected, boolean copyToSelection, boolean updateTimefield) {
		today = Stuff.newCalendar(Calendar.DATE);
		if (selected == null) {
			selected = (Calendar)today.clone();
			if (withTime) {
				timeCalendar.set(Calendar.HOUR_OF_DAY, 0);
				timeCalendar.set(Calendar.MINUTE, 0);
				selected.set(Calendar.HOUR_OF_DAY, 0);
				selected.set(Calendar.MINUTE, 0);
			}
		} else {
			// Cloned so the month arithmetic below does not move the caller's calendar or selectedDate.
			selected = (Calendar)selected.clone();
		}
		int day = selected.get(Calendar.DAY_OF_MONTH);
		int month = selected.get(Calendar.MONTH);
		int year = selected.get(Calendar.YEAR);
		int hour = selected.get(Calendar.HOUR_OF_DAY);
		int minute = selected.get(Calendar.MINUTE);
		if (copyToSelection) {
			selectedDate.set(Calendar.DAY_OF_MONTH, day);
			selectedDate.set(Calendar.MONTH, month);
			selectedDate.set(Calendar.YEAR, year);
			if (withTime) {
				selectedDate.set(Calendar.HOUR_OF_DAY, hour);
				selectedDate.set(Calendar.MINUTE, minute);
			} else {
				selectedDate.set(Calendar.HOUR_OF_DAY, 0);
				selectedDate.set(Calendar.MINUTE, 0);
			}
		}
		if (withTime) {
			timeCalendar.set(Calendar.HOUR_OF_DAY, hour);
			timeCalendar.set(Calendar.MINUTE, minute);
			if (updateTimefield) {
				timeField.setValue(timeCalendar.getTime());
			}
		}
		// MonthItem.equals compares only the month, so this label-less item selects the matching
		// labelled entry. The combo and spinner listeners redraw in between, possibly with the old
		// year, and the updateDays call at the end draws the final state.
		monthCombo.setSelectedItem(new MonthItem(month));
		yearCombo.setIntValue(year);
		// Labels the arrow buttons with the neighbouring months. These adds work on a copy and
		// may not return to the same day: 31 March 2023 becomes 28 February, then 28 April, then
		// 28 March.
		selected.add(Calendar.MONTH, -1);
		prevButton.setText(monthFormat.format(selected.getTime()));
		selected.add(Calendar.MONTH, 2);
		nextButton.setText(monthFormat.format(selected.getTime()));
		selected.add(Calendar.MONTH, -1);
		updateDays();
		// pack resizes the dialog, because the button labels and the error text may have changed
		// width.
		pack();
	}

	@Override
	public final void beforeShow() {
		// Cloned, because selectedDate is changed in place while the dialog is open.
		backupDate = (Calendar)selectedDate.clone();
		setSelectedDate(selectedDate, true, true);
	}

	@Override
	public final void closeDialog() {
		super.closeDialog();
		// Replaces the object rather than copying its fields; the listeners read
		// picker.selectedDate on each event, so they use the restored object.
		selectedDate = backupDate;
	}

	/**
	 * Stored as a copy, so later changes to the caller's calendar do not move the bound; without
	 * time, only hour and minute are zeroed.
	 */
	public final void setMaxDate(Calendar maxDate) {
		if (maxDate != null) {
			this.maxDate = (Calendar)maxDate.clone();
			if (!withTime) {
				this.maxDate.set(Calendar.HOUR_OF_DAY, 0);
				this.maxDate.set(Calendar.MINUTE, 0);
			}
		} else {
			this.maxDate = null;
		}
	}

	/**
	 * Like setMaxDate, but without time it also zeroes seconds and milliseconds.
	 */
	public final void setMinDate(Calendar minDate) {
		if (minDate != null) {
			this.minDate = (Calendar)minDate.clone();
			if (!withTime) {
				this.minDate.set(Calendar.HOUR_OF_DAY, 0);
				this.minDate.set(Calendar.MINUTE, 0);
				this.minDate.set(Calendar.SECOND, 0);
				this.minDate.set(Calendar.MILLISECOND, 0);
			}
		} else {
			this.minDate = null;
		}
	}

	public static Calendar getNow() {
		return Stuff.newCalendar(Calendar.DATE);
	}

	/**
	 * A copy, so callers cannot change the selection behind the grid.
	 */
	public final Calendar getSelectedDate() {
		return (Calendar)selectedDate.clone();
	}
}
