/*
 * A wizard page where the user picks an area and a start and end date, then stores those choices
 * in the shared options. getComponent builds the widgets once: the start date comes from the
 * stored day count, the end date is today, and listeners are attached to both spinners. prepare
 * reloads the areas and reselects the last used one, and it uses periodChooser, which only
 * getComponent creates. createTask writes the range length and the chosen area back to the
 * preferences so the next showing starts from them, and copies everything into data without
 * creating a task.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

public class DateRangePage extends WizardPage {

	private AreaComboBox periodChooser;
	NumberSpinner startDate;
	NumberSpinner endDate;

	private GridPanel panel;

	static {Logger.getLogger(DateRangePage.class);}

	@Override
	public final String getTitle() {
		return "Bereich w\u00e4hlen";
	}

	@Override
	public final void prepare() {
		// Areas are reloaded on every showing, so areas added since the panel was built still
		// appear.
		this.periodChooser.reloadAreas(AppContext.getCurrentEvaluation());
		String area;
		// The property is null until createTask has saved a grouping once; in that case the
		// chooser keeps its default selection.
		if ((area = AppPreferences.getProperty("cph.last.grouping")) != null) {
			this.periodChooser.setSelectedItem(area);
		}
	}

	@Override
	public final Component getComponent() {
		// The widgets are built only on the first call, so the start date is derived from the
		// preferences only once for each page instance.
		if (panel == null) {
			periodChooser = new AreaComboBox(null,false);
			periodChooser.reloadAreas(AppContext.getCurrentEvaluation());

			Calendar startTime=Stuff.currentCalendar(Calendar.DAY_OF_MONTH);
			int last_days=AppPreferences.getInt("cph.use.days");
			// A stored length of 0 means six months back from today. Otherwise the length is an
			// inclusive day count, so the start goes one day fewer than that back.
			if (last_days==0) //half a year
				startTime.add(Calendar.MONTH, -6);
			//else pref. length
			else startTime.add(Calendar.DAY_OF_MONTH, -(last_days - 1));
			
			Calendar endCal = Stuff.currentCalendar(Calendar.DAY_OF_MONTH);
			this.startDate = UiFactory.createDateField(startTime.getTime(),null,null);
			this.endDate = UiFactory.createDateField(endCal.getTime(),null,null);
			
			// Only the end spinner gets the ordering check, which pulls an end date earlier than
			// the start date up to the start date.
			this.endDate.addChangeListener(new DateRangeOrderListener(this));
			
			this.startDate.addChangeListener(new DateRangeStartListener(this));
			
			panel = new GridPanel(20,70);
			panel.add(UiFactory.createLabel("Bereich wählen:"));
			panel.add(periodChooser);
			panel.add(UiFactory.createLabel("Beginn des Zeitraums"));

			panel.add(startDate.spinner);
			panel.add(UiFactory.createLabel("Ende des Zeitraums"));
			panel.add(endDate.spinner);
		}

		return panel;
	}

	@Override
	public final String getErrorMessage() {
		String error;
		if (periodChooser.getSelectedItem() == "Keine Bereiche definiert") {
			 error = "Es sind keine Bereiche definiert.";
			 return error;
		}
		return null;
	}

	@Override
	public final BackgroundTask createTask() {
		// store this for the next date range chooser task
		long diff=((Date)endDate.commit()).getTime()-((Date)startDate.commit()).getTime();
		// Whole days between the dates are counted (partial days truncate), and one is added so
		// the count includes both ends. For example, start on the 1st and end on the 10th gives 9
		// + 1 = 10; read back in getComponent, 10 places the start 9 days before today.
		int days=(int)(diff/(1000*3600*24))+1;
				
		AppPreferences.setInt("cph.use.days", days);
		
		((GroupingResultOptions) data).groupingName = periodChooser.getSelectedName();
		// The saved name is what prepare reselects the next time the page is shown.
		AppPreferences.set("cph.last.grouping", ((GroupingResultOptions) data).groupingName);
		((GroupingResultOptions) data).startDate = (Date) startDate.commit();
		((GroupingResultOptions) data).endDate = (Date) endDate.commit();
		return null;
	}
}
