/*
 * Runs when a questionnaire batch task finishes. If the task reports failures, they are shown in
 * an HTML dialog first, and then the AutoOpenChecker is run.
 */
package SourceFile;

final class FinishListener implements Executable

{
private RealQuestionnaireDialog dialog;
private QuestionnaireBatchTask generator;
private AutoOpenChecker finisher;


	FinishListener(RealQuestionnaireDialog balls, QuestionnaireBatchTask gen, AutoOpenChecker opener) {
		super();
		this.dialog = balls;
		this.generator = gen;
		this.finisher = opener;
	}
	@Override
	public final void execute() {
		String failures = generator.getFailureReport();
		if (failures != null)
			UiFactory.showHtmlDialog("Fehler", failures);
		finisher.execute();
	}
}
