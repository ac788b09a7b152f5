/*
 * On save, applies the questionnaire-language row to the course currently held by the management
 * panel.
 */
package SourceFile;

final class QuestionnaireSubmitListener implements SaveListener2 {

	private QuestionnaireLanguageRow tab;

	private EvaluationManagementPanel parent;

	QuestionnaireSubmitListener(EvaluationManagementPanel parent, QuestionnaireLanguageRow tab) {
		this.parent = parent;
		this.tab = tab;
	}

	@Override
	public final void onSave() {
		tab.apply((Course2) parent.getValue());
	}

}
