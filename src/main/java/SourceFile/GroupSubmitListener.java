/*
 * On save, applies the tutor-group row to the course currently held by the management panel; that
 * value must be a Course2, or the cast fails.
 */
package SourceFile;

/**
 * Reagiert auf das Speichern einer Veranstaltung.
 */
final class GroupSubmitListener implements SaveListener2 {

	private TutorGroupRow group;
	
	private EvaluationManagementPanel parent;

	GroupSubmitListener(EvaluationManagementPanel parent, TutorGroupRow group) {
		this.parent = parent;
		this.group = group;
	}

	@Override
	public final void onSave() {
		group.apply((Course2) parent
						.getValue());
	}

}
