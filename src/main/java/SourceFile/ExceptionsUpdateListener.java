/*
 * On save, passes the panel's current value, cast to a course, to whichever
 * questionnaire-assignment panel the field holds at that moment.
 */
package SourceFile;

final class ExceptionsUpdateListener implements SaveListener2 {
	
	private EvaluationManagementPanel parent;
	
	ExceptionsUpdateListener(EvaluationManagementPanel parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onSave() {
		parent.reportPanel.save((Course2) parent
				.getValue());
	}
	
}
