/*
 * On save, writes the assignment panel's questionnaire and paper settings into the course type
 * currently selected on the page.
 */
package SourceFile;

final class EventTypeFormListener implements SaveListener2 {
	private QuestionnaireAssignPanel2 panel;
	private EventTypeAdminPage page;

	EventTypeFormListener(EventTypeAdminPage page, QuestionnaireAssignPanel2 panel) {
		this.page = page;
		this.panel = panel;
	}

	@Override
	public final void onSave() {
		panel.saveSettings((CourseType) page.getValue());
	}
}
