/*
 * When the paper settings dialog reports a change, reloads the page's current course type into the
 * panel's paper box.
 */
package SourceFile;

final class QuestionnaireChangeListener implements Refreshable2 {
	private EventTypeAdminPage page;
	private QuestionnaireAssignPanel2 panel;

	QuestionnaireChangeListener(QuestionnaireAssignPanel2 panel, EventTypeAdminPage page) {
		this.panel = panel;
		this.page = page;
	}

	@Override
	public final void refresh() {
		CourseType courseType = (CourseType) this.panel.page.getValue();
		panel.loadSettings(courseType);
	}
}
