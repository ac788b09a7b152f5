/*
 * First step of the import wizard. It shows an info text naming the fields the file must hold and,
 * when extra fields exist, the optional ones, then lets the user pick a file to open. Once a file
 * is chosen, createTask stores it in the importer and in the shared ImportData. It then returns a
 * CsvImportTask whose input is that same data object.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Step in the Participants import wizard where the user has to select the import
 * file
 * 
 * 
 */
public class FileSelectionStep extends AbstractChooseFileStep {

	private static final Logger logger = Logger.getLogger(FileSelectionStep.class);

	protected FileSelectionStep(List properties, List awkwardFreeDBVariables) {
		String optionText = "";

		// With a null or empty optional list, optionText stays empty and the description gets no
		// optional paragraph.
		if (awkwardFreeDBVariables != null && !awkwardFreeDBVariables.isEmpty()) {

			optionText = Messages.getDefaultMessage("importparticipants.choose.file.description.optional", Stuff.joinList(awkwardFreeDBVariables, 0, "{0}", ", ",
					Messages.getDefaultMessage("generic.enum.seperator.and"), true));
			// The blank line separates the optional paragraph from the text that follows it in the
			// message.
			optionText += "\n\n";
		}

		// The joined mandatory names fill the first message argument and optionText fills the
		// second.
		setInfoText(Messages.getDefaultMessage("importparticipants.choose.file.description", Stuff.joinList(properties, 0, "{0}", ", ",
				Messages.getDefaultMessage("generic.enum.seperator.and"), true), optionText));
	}

	@Override
	public final FileChooserMode getDialogType() {
		return FileChooserMode.OPEN_FILE;
	}

	@Override
	public final String getFileFilter() {
		return "import.participants";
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
		final File file = getSelectedFile();

		// set the file and import tasks
		((ImportData) data).importer.setFile(file);
		((ImportData) data).sourceFile = file;

		CsvImportTask task = new CsvImportTask();
		task.input = (FileSelectionModel) data;
		return task;
	}

}
