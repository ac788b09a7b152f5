/*
 * Fills the shared import data with the records returned by the query object, switching the source
 * name to "ext" first when useExternal is set.
 */
package SourceFile;

import java.util.Date;

public final class LoadTcManagerData extends BackgroundTask {

	TcmQuery loader;
	ImportData4 data;
	Date fromDate;
	Date toDate;
	int yearFrom;
	int yearTo;
	String sourceName;
	String source;
	boolean useExternal;

	public final void execute() {
		if (useExternal) {
			sourceName = "ext";
		}
		data.entries = loader.queryCourses();
	}



	public final String getName() {
		return "Daten aus dem TC-Manager laden";
	}



	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

}
