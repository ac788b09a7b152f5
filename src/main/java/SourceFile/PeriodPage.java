package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.Component;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Seite zur Wahl des Zeitraums und Bereichs der Personenhistorie
 */

public class PeriodPage extends WizardPage {

	/**
	 * Wizard page for choosing the period and, if grouping is enabled, a single area.
	 */
	private static final Logger LOG = Logger.getLogger(PeriodPage.class);
	BoundCheckBox allAreasCheckBox;
	AreaComboBox areaCombo;
	NumberSpinner startDate;
	NumberSpinner endDate;
	private GridPanel panel;
	private boolean groupingDisabled;

	/**
	 * Gibt den Titel der aktuellen Seite zurück.
	 *
	 * @return Titel der Seite
	 */

	@Override
	public final String getTitle() {
		return "Zeitraum wählen";
	}

	/**
	 * Wird beim Anzeigen der Seite aufgerufen, die Implementierung sollte
	 * dann die View mit Daten befüllen. Es gehen ggf. mehrere Aufrufe
	 * voraus.
	 */

	@Override
	public final void prepare() {
		// Areas are reloaded for the current semester on every show. getView must already have
		// run, or areaCombo is null.
		areaCombo.reloadAreas(AppContext.getCurrentEvaluation());
		String lastGrouping = null;
		// groupingDisabled is set in getView. When it is true, lastGrouping stays null and the
		// page falls back to all areas.
		if (!groupingDisabled) {
			lastGrouping = AppPreferences.getProperty("cph.last.grouping");
			if (lastGrouping != null) {
				areaCombo.setSelectedItem(lastGrouping);
			}
		}
		// The checkbox is derived from the stored grouping. Only a stored area name clears it.
		allAreasCheckBox.setSelected(lastGrouping == null);
		areaCombo.setEnabled(!allAreasCheckBox.isSelected());
	}

	/**
	 * Gesamtkomponente für die Seite, die nur einmal
	 * aufgerufen wird.
	 *
	 * @return eine SWING-Komponente
	 */

	@Override
	public final Component getComponent() {
		// The components are built once. onShow and createTask rely on them being present.
		if (panel == null) {
			allAreasCheckBox = UiFactory.createSelector(null, true);
			areaCombo = new AreaComboBox(null, false);
			areaCombo.setEnabled(!allAreasCheckBox.isSelected());
			allAreasCheckBox.addActionListener(
					new AllAreasToggleListener(this));
			final Calendar defaultStart = Stuff.currentCalendar(Calendar.DATE);
			final int useDays = AppPreferences.getInt("cph.use.days");
			// A stored value of 0 falls back to six months before today. Otherwise the value is an
			// inclusive day count, so the start lies one day fewer than that back.
			if (useDays == 0) {
				defaultStart.add(Calendar.MONTH, -6);
			} else {
				defaultStart.add(Calendar.DATE, 1 - useDays);
			}
			final Calendar defaultEnd = Stuff.currentCalendar(Calendar.DATE);
			startDate = UiFactory.createDateField(defaultStart.getTime(), null, null);
			endDate = UiFactory.createDateField(defaultEnd.getTime(), null, null);
			// These listeners keep end on or after start, whichever field is changed.
			endDate.addChangeListener(new EndDateChangeListener(this));
			startDate.addChangeListener(new StartDateChangeListener(this));
			panel = new GridPanel(20, 70);
			groupingDisabled = !Initializer.isFeatureEnabled(Feature.EVALUATION_GROUPING);
			if (!groupingDisabled) {
				JComponent comp = UiFactory.createLabel("Veranstaltungen aller Bereiche verwenden:");
				panel.add(comp);
				panel.add(allAreasCheckBox);
				comp = UiFactory.createLabel("Nur Veranstaltungen aus folgendem Bereich verwenden:");
				panel.add(comp);
				panel.add(areaCombo);
			}
			JComponent comp = UiFactory.createLabel("Beginn des Zeitraums");
			panel.add(comp);
			panel.add(startDate.spinner);
			comp = UiFactory.createLabel("Ende des Zeitraums");
			panel.add(comp);
			panel.add(endDate.spinner);

		}
		return panel;
	}

	/**
	 * Überprüft based auf den Inhalt der View die Parametrisierung
	 * des Dataobjects und liefert eine informative Fehlermeldung.
	 * null bedeutet, dass alles ok ist.
	 *
	 * @return Fehlermeldung oder null
	 */

	@Override
	public final String getErrorMessage() {
		return null;
	}

	/**
	 * Erzeugt die zur Wizardpage gehörige Backgroundtask.
	 *
	 * @return Backgroundtask
	 */

	@Override
	public final BackgroundTask createTask() {
		// Copies the period and area into the settings and stores them as preferences. No task is
		// started.
		final Date end = (Date) endDate.commit();
		final Date start = (Date) startDate.commit();
		final long delta = end.getTime() - start.getTime();
		// Stored as an inclusive day count. Start and end on the same day give 1, and 1 to 31 of a
		// month gives 31.
		AppPreferences.setInt("cph.use.days", (int) (delta / 86400000L) + 1);
		((PersonHistorySettings) data).startDate = start;
		((PersonHistorySettings) data).endDate = end;
		// A selected checkbox saves null, meaning all areas.
		if (allAreasCheckBox.isSelected()) {
			((PersonHistorySettings) data).grouping = null;
		} else {
			((PersonHistorySettings) data).grouping = areaCombo.getSelectedName();
		}
		// null is stored as well. onShow reads that back as "all areas".
		AppPreferences.set("cph.last.grouping", ((PersonHistorySettings) data).grouping);
		return null;
	}
}
