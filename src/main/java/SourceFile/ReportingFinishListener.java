/*
 * Runs when a questionnaire batch task finishes in the reporting edition. When the flag is set, it
 * reloads the current context twice first. It then shows any failure report in an HTML dialog and
 * runs the AutoOpenChecker.
 */
package SourceFile;

final class ReportingFinishListener implements Executable

{
private RealQuestionnaireDialog dialog;
private boolean anonymous;
private QuestionnaireBatchTask generator;
private AutoOpenChecker finisher;


   ReportingFinishListener(RealQuestionnaireDialog dialog, boolean anonymous, QuestionnaireBatchTask gen, AutoOpenChecker opener) {
		super();
		this.dialog = dialog;
		this.anonymous = anonymous;
		this.generator = gen;
		this.finisher = opener;
	}
	@Override
	public final void execute() {
		// RealQuestionnaireDialog sets this flag when any questionnaire was pending.
		if (anonymous) {
			AppContext.reloadCurrent();						
			AppContext.reloadCurrent();
		}
		String failures = generator.getFailureReport();
		if (failures != null)
			UiFactory.showHtmlDialog("Fehler", failures);
		finisher.execute();
	}
    
}
