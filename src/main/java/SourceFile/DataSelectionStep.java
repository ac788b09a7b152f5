/*
 * Export wizard page where the user picks which participant fields to export; the items moved to
 * the right-hand list become ExportSettings.columns.
 */
package SourceFile;

import java.util.List;

import org.apache.log4j.Logger;

public class DataSelectionStep extends AbstractListEditStep {

	static Logger logger = Logger.getLogger(DataSelectionStep.class);

	@Override
	public final BackgroundTask createTask() {
		((ExportSettings) this.data).columns = this.listEditor.getRightItems();
		return null;
	}

	@Override
	public final List getItems() {
		return ParticipantRecord.listFieldsForCurrentProject();
	}

	@Override
	public final String getTitle() {
		return "Welche Daten wollen Sie exportieren?";
	}

	@Override
	public final String getErrorMessage() {
		// An empty selection blocks the step with this message.
		if (this.listEditor.getRightItems().isEmpty()) {
			return "Sie müssen mindestens einen Eintrag wählen.";
		} else {
			return null;
		}
	}
}
