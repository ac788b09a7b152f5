/*
 * When a save fires, writes the evaluation-text row's content into the course that the management
 * panel currently holds.
 */
package SourceFile;

final class EvalTextSubmitListener implements SaveListener2 {

	private EvaluationTextRow tab;

	private EvaluationManagementPanel parent;

	EvalTextSubmitListener(EvaluationManagementPanel parent, EvaluationTextRow tab) {
		this.parent = parent;
		this.tab = tab;
	}

	@Override
	public final void onSave() {
		tab.apply((Course2) parent.getValue());
	}
	
}
