/*
 * First page of the export wizard. The user picks a participant filter, and createTask applies it
 * to each wave, adding the matching participants to that wave's list in ExportSettings.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ParticipantSelectionStep extends ChoicePage {

	static Logger logger = Logger.getLogger(ParticipantSelectionStep.class);

	protected ParticipantSelectionStep() {
		super("Die Daten welcher Befragten wollen Sie exportieren?", FilterType.getAvailable(), true);
	}

	@Override
	public final void prepare() {
		// Reloads the available filters each time the page is prepared.
		choices = FilterType.getAvailable();
	}

	@Override
	public final BackgroundTask createTask() {
		((ExportSettings) data).participantFilter = (FilterType) getSelectedValue();

		for (Iterator i = ((ExportSettings) data).waveParticipants.keySet().iterator(); i.hasNext();) {
			Course2 wave = (Course2) i.next();
			List parts = (List) ((ExportSettings) data).waveParticipants.get(wave);

			parts.addAll(ParticipantRecord.listByFilter(wave, ((ExportSettings) data).participantFilter));
		}
		return null;
	}

	@Override
	public final String getErrorMessage() {
		// This page shows no error message, so it never blocks the wizard.
		return null;
	}
}
