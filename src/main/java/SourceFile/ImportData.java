package SourceFile;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Shared model of the wizard steps. getFiles and setFiles hold the raw lines, not files.
 */
public class ImportData implements FileSelectionModel, ImportData5 {
	
	private static final Logger logger = Logger.getLogger(ImportData.class);

	/**
	 * raw list of all lines in the input file, not parsed yet.
	 */
	List rawLines;
	
	/**
	 * Serves both as the preview and as the final import task.
	 */
	ParticipantCsvImportAction importer;
	/**
	 * properties that can be assigned to the columns of the import file.
	 */
	List participants;

	// File that was parsed to rawLines
	File sourceFile;
	
	// if the default mapping was already applied
	boolean mappingApplied;

	public ImportData() {
		super();
	}

	@Override
	public final File getFile() {
		return sourceFile;
	}

	@Override
	public final List getFiles() {
		return rawLines;
	}

	@Override
	public final void setFiles(final List files) {
		this.rawLines = files;
	}

	@Override
	public final ImportTask getPreview() {
		return importer;
	}

}
