/*
 * Completion callback that refreshes the questionnaire mail panel after the multi-course mail
 * action ends.
 */
package SourceFile;

final class SendQuestionnairesFinishedListener implements Executable {

	private QuestionnaireMailPanel owner;

	SendQuestionnairesFinishedListener(QuestionnaireMailPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void execute() {
		// refresh the view
		owner.refreshView();
	}

}
