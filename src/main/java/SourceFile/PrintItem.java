/*
 * One output document of a print run: its target file, the participants it covers, its calibration
 * course and its output list, all read by PrintExamsTask. appendSuffix changes the file name and
 * keeps the display name, which toString returns, in step with it.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.util.List;

class PrintItem {
	File file;
	List participantIds;
	List tempFiles;
	Course2 calibrationDocument;
	List outputs;
	private String displayName;
	private PrintExamsActionCreator owner;

	public PrintItem(PrintExamsActionCreator creator, File file2,
			List persIds, List tempFiles2, Course2 calDoc2, List outputs2) {
		owner = creator;
		file = file2;
		participantIds = persIds;
		displayName = file2.getName();
		tempFiles = tempFiles2;
		calibrationDocument = calDoc2;
		outputs = outputs2;
	}

	/**
	 * createDocuments calls this repeatedly, appending the group key first and then the filter
	 * name.
	 */
	public final void appendSuffix(String suffix) {
		file = Stuff.addToFileName(suffix, file);
		displayName = file.getName();
	}

	@Override
	public String toString() {
		return displayName;
	}

	public boolean isQuestionSheet() {
		return false;
	}
}
