/*
 * On save, applies the study-programme row's selection to the course currently held by the
 * management panel.
 */
package SourceFile;

/** Reagiert auf das Speichern der Studiengänge */
final class StudiengaengeSubmitListener implements
		SaveListener2 {

	private StudiengangRow tab;

	private EvaluationManagementPanel parent;

	StudiengaengeSubmitListener(EvaluationManagementPanel parent, StudiengangRow tab) {
		this.parent = parent;
		this.tab = tab;
	}

	@Override
	public final void onSave() {
		tab.apply((Course2) parent.getValue());
	}
}
