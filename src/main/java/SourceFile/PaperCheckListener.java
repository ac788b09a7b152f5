/*
 * Fires the panel's save listeners whenever the questionnaire list reports a change, without
 * checking the updating flag.
 */
package SourceFile;

final class PaperCheckListener implements ActionCallback {
	private EventTypeAdminPage page;
	private QuestionnaireAssignPanel2 panel;

	PaperCheckListener(QuestionnaireAssignPanel2 panel, EventTypeAdminPage page) {
		this.panel = panel;
		this.page = page;
	}

	@Override
	public final void execute() {
		panel.fireSaveListeners();
	}
}
