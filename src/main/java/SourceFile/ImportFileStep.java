/*
 * First page of the participant import. Its help text lists the CSV columns the file should
 * contain and explains how the pseudonym column is handled. Once a file is chosen, createTask
 * stores it on both the ImportRespondentsAction and the shared ParticipantImportSettings. It then
 * returns a CsvImportTask that reads through the settings object, so the import action and the
 * later pages work on the same file.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

public class ImportFileStep extends AbstractChooseFileStep {

	static Logger logger = Logger.getLogger(ImportFileStep.class);

	protected ImportFileStep(List columns) {
		StringBuilder helpText = new StringBuilder();
		helpText.append("Bitte wählen Sie die Datei, aus der die Befragtendaten importiert werden sollen.\n");
		helpText.append("Diese muss im CSV-Format vorliegen und sollte folgende Spalten enthalten:\n\n");
		// Joins the expected column names into one sentence, using the localized "and" word as a
		// separator.
		helpText.append(Stuff.formatList(columns, 0, "{0}", ", ", Messages.getDefaultMessage("generic.enum.seperator.and"),
			true));
		helpText.append(".\n\n");
		helpText.append("Wenn die Spalte \"");
		// The column title is taken from messages, so the help text names the pseudonym column as
		// the user sees it.
		helpText.append(Messages.getDefaultMessage("tablemodelparticipant.colname.pseudonym"));
		helpText.append("\" vorhanden ist, müssen die dort eingetragenen Pseudonyme eindeutig sein. Wenn die ");
		helpText.append("Spalte in der CSV-Datei fehlt, werden automatisch Pseudonyme erzeugt.");
		helpText.append("\n\nDie Reihenfolge der Spalten ist beliebig, aber die hier angegebene ist die bevorzugte.");
		setInfoText(helpText.toString());
	}

	@Override
	public final FileChooserMode getDialogType() {
		return FileChooserMode.OPEN_FILE;
	}

	@Override
	public final String getFileFilter() {
		return "qp.import.participants.file";
	}

	@Override
	public final String getDefaultFileName() {
		return null;
	}

	@Override
	public final String getDialogTitle() {
		return null;
	}

	@Override
	public final BackgroundTask createTask() {

		File file = this.getSelectedFile();

		(((ParticipantImportSettings) this.data).importConfig).setFile(file);
		((ParticipantImportSettings) this.data).file = file;

		CsvImportTask task = new CsvImportTask();
		// The settings object serves as the task's input through FileSelectionModel; its getFile
		// returns the file set just above.
		task.input = (FileSelectionModel) this.data;

		return task;
	}
}
