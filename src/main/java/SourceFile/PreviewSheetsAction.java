/*
 * Create-sheets action that builds its job in REAL mode for printing. It adds a check that the
 * evaluation already has a current file. It also sets a finished listener on the job that reloads
 * and then refreshes the current view.
 */
package SourceFile;

import java.util.List;

/**
 * Generates the paper questionnaires for printing
 */
final class PreviewSheetsAction extends CreateSheetsAction {

	PreviewSheetsAction(LanguageListPanel owner) {
		super(owner, GenerationMode.REAL);
	}

	@Override
	public final String checkLanguages(final List languages) {
		// The inherited checks run first; the file check is reached only when all of them pass.
		String error = super.checkLanguages(languages);
		if (error != null) {
			return error;
		}
		if (AppContext.getCurrentFile() == null) {
			return "Die Evaluation muss vor dem Drucken gespeichert werden. Da Sie noch keinen Dateinamen festgelegt haben, "
					+ "kann dies nicht automatisch geschehen, weshalb das Drucken deaktiviert ist.";
		}
		return null;
	}

	@Override
	public final BackgroundTask getPanel() {
		BackgroundTask job = super.getPanel();
		// Set each time the task is fetched, on the job object the parent returns.
		job.setVolatileFinishedListener(new SheetPreviewFinishedListener(this));
		return job;
	}

	@Override
	public final String format2(final Object target) {
		return checkLanguages((List) target);
	}
}
