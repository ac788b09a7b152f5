/*
 * Runs once a raw-data import finishes: it disposes the courses that the importer panel holds,
 * reloads the current application context and then notifies the dialog that started the import.
 */
package SourceFile;

import java.util.List;

final class ImportFinishedListener implements Executable
{
	private RawDataImport importRaw;

	ImportFinishedListener(RawDataImport dialog)
	{
		this.importRaw = dialog;
	}

	@Override
	public final void execute() {
		List courses;
		if ((courses = this.importRaw.importPanel.courses) != null) {
			for (Course2 course : (List<Course2>) courses) {
				course.dispose();
			}
		}
		AppContext.reloadCurrent();
		this.importRaw.dialog.notifyCompleted();
	}
}
