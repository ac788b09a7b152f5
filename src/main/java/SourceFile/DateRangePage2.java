/*
 * Lets the user choose which evaluations of the current subject to export: all of them, those
 * between a start and an end date, or those of a number of recent months. getComponent builds the
 * widgets once and seeds them from the stored day and month counts. getErrorMessage and createTask
 * read the chosen option, so both need getComponent to have run. createTask stores the choice back
 * in the preferences and puts the matching evaluations into the wizard's ExportData.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class DateRangePage2 extends WizardPage {

    private static final Logger logger = Logger.getLogger(DateRangePage2.class);
    private ActionRadioButton allRadio;
    ActionRadioButton rangeRadio;
    ActionRadioButton monthsRadio;
    DatePicker startPicker;
    DatePicker endPicker;
    NumberSpinner monthSpinner;
    private MigPanel panel;
    JLabel startLabel;
    JLabel endLabel;
    TooltipButton startButton;
    TooltipButton endButton;

    @Override
    public final String getTitle() {
        return "Zeitraum wählen";
    }

    @Override
    public final Component getComponent() {
        // Built only on the first call, when the preferences are read; later calls return the same
        // panel with the user's choices.
        if(panel == null) {
            final RangeToggleListener listener = new RangeToggleListener(this);
            allRadio = UiFactory.createOptionList("Alle Evaluationen des Faches");
            allRadio.addItemListener(listener);
            rangeRadio = UiFactory.createOptionList("Start- und Enddatum wählen");
            rangeRadio.addItemListener(listener);
            monthsRadio = UiFactory.createOptionList("Anzahl der Monate wählen");
            monthsRadio.addItemListener(listener);
            UiFactory.createButtonGroup(new AbstractButton[] {allRadio, rangeRadio, monthsRadio});
            final Calendar cal = Stuff.truncatedNow(Calendar.DATE);
            // A stored day count wins over the month count. For example, days 30 sets the start 29
            // days before today, so the range spans 30 days, while days 0 falls back to going back
            // the stored number of months.
            final int amount = AppPreferences.getInt("per.use.months"), days = AppPreferences.getInt("per.use.days");
            if(days > 0) {
                cal.add(Calendar.DATE, 1 - days);
            } else {
                cal.add(Calendar.MONTH, -amount);
            }
            // The end of the range always starts at today, truncated to the day like the start.
            final Calendar calendar = Stuff.truncatedNow(Calendar.DATE);
            startPicker = new DatePicker(cal);
            endPicker = new DatePicker(calendar);
            // Each picker is bounded by the other's initial date, and the bounds are set only
            // here.
            startPicker.setMaxDate(endPicker.getSelectedDate());
            endPicker.setMinDate(startPicker.getSelectedDate());
            monthSpinner = UiFactory.createNumberField(amount, 1, 1000, null);

            startLabel = UiFactory.createLabel(startPicker.getSelectedDateText());
            endLabel = UiFactory.createLabel(endPicker.getSelectedDateText());
            startButton = UiFactory.createButton("Wählen");
            startButton.addActionListener(new StartPickListener(this));
            endButton = UiFactory.createButton("Wählen");
            endButton.addActionListener(new EndPickListener(this));



            // The all option is preselected whatever the stored counts are; those counts only seed
            // the pickers and the spinner.
            allRadio.setSelected(true);

            // Two columns: the option rows span both, and each date label shares one cell with its
            // choose button.
            panel = new MigPanel(new LC().wrapAfter(2));

            panel.add(allRadio, new CC().spanX());

            panel.add(rangeRadio, new CC().spanX());
            panel.add(UiFactory.createLabel("Beginn des Zeitraums"), new CC().alignX("right").gapLeft("unrel"));
            panel.add(startLabel, new CC().split(2));
            panel.add(startButton);

            panel.add(UiFactory.createLabel("Ende des Zeitraums"), new CC().alignX("right").gapLeft("unrel"));
            panel.add(endLabel, new CC().split(2));
            panel.add(endButton);

            panel.add(monthsRadio, new CC().spanX());
            panel.add(UiFactory.createLabel("Anzahl der Monate"), new CC().alignX("right").gapLeft("unrel"));
            panel.add(monthSpinner.spinner);
        }

        return panel;
    }

    @Override
    public final String getErrorMessage() {
        // Runs the same lookup as createTask, so each check fetches the evaluations again.
        if(getEvaluations().isEmpty()) {
            return "Im gewählten Zeitraum existieren keine Evaluationen.";
        }

        return null;
    }

    @SuppressWarnings({"unchecked"})
    private List getEvaluations() {
        List list;
        if(allRadio.isSelected()) {
            list = Evaluation.getAllForSubject(AppContext.getCurrentSubject());
        } else if(rangeRadio.isSelected()) {
            final Date start = startPicker.selectedDate.getTime();
            final Date end  = endPicker.selectedDate.getTime();
            list = Evaluation.getForDateRange(AppContext.getCurrentSubject(), start, end);
        } else {
            // Month option: the range ends today and begins num months earlier, so 3 on 15 May
            // gives 15 February to 15 May.
            final int num = monthSpinner.getIntValue();
            final Calendar cal = Stuff.truncatedNow(Calendar.DATE);
            final Date end = cal.getTime();
            cal.add(Calendar.MONTH, -num);
            final Date begin = cal.getTime();
            list = Evaluation.getForDateRange(AppContext.getCurrentSubject(), begin, end);
        }

        return list;
    }

    @Override
    public final BackgroundTask createTask() {
        if(rangeRadio.isSelected()) {
            final Date end = endPicker.selectedDate.getTime();
            final Date start = startPicker.selectedDate.getTime();
            // Whole days between the dates, plus one to count both ends: 1 March to 30 March gives
            // 29, stored as 30, which getComponent turns back into a start 29 days before today.
            final long dayDiff = (end.getTime() - start.getTime()) / (1000 * 60 * 60 * 24);
            AppPreferences.setInt("per.use.days", (int)dayDiff + 1);
        } else {
            AppPreferences.setInt("per.use.months", monthSpinner.getIntValue());
        }
        ((ExportData)data).evaluations = getEvaluations();
        // No background work: the page's result is the list put into the shared ExportData.
        return null;
    }
}
