/*
 * Background task that TestCoursesDialog.getPanel creates. With a single-level progress dialog,
 * execute builds a one-element Vector holding a placeholder Person and reports progress 20. It
 * then passes that Vector, the current evaluation, the dialog's spinner value, itself and the
 * range 21.0 to 100.0 to TestDataGenerator.createCourses.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.Vector;

final class FillRatesAction extends BackgroundTask
{
	private TestCoursesDialog cheatDialog;


	FillRatesAction(TestCoursesDialog cheatDialog)
	{
		this.cheatDialog = cheatDialog;
	}


	@Override
	public final int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}


	@Override
	public final String getName()
	{
		return "Kurse füllen";
	}


	@Override
	public final void execute()
	{
		Vector v = new Vector();
		v.add(Person.createFromFields("N.A", "N.A", "", "", Secretariat.none, "", true, false, EvaluationDocument.getCurrentInstitution(), Language.getDefaultLanguage(), null, null));
		fireProgress(20, "Kurse füllen", "Start");
		// The spinner is read when the task runs, not when it is created.
		TestDataGenerator.createCourses(EvaluationDocument.getCurrentEvaluation(), v, cheatDialog.rates.getIntValue(), this, 21.0, 100.0);
	}
}
