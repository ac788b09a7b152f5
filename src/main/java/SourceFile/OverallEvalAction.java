package SourceFile;

/**
 * Aktion, mit der eine Gesamtauswertung f&uuml;r die Veranstaltungen des
 * markierten Studiengangs erzeugt werden kann.
 * 
 */
final class OverallEvalAction extends CourseEvalAction {
	/**
	 * Setzt die Dateinamensbestandteile passend zum Studiengang.
	 */
	@Override
	public final void afterRun() {
		// With a selected course, the file name parts carry its name. Without one they are reset
		// to null.
		if (target != null) {
			((OverallEvaluationPage) target2).setFileNameParts("Studiengang",
					((DegreeRow) target).getName8());
		} else {
			((OverallEvaluationPage) target2).setFileNameParts((String) null,
					(String) null);
		}
	}

	/**
	 * Konstruktor.
	 */
	public OverallEvalAction() {
		super(new OverallEvaluationPage(false), "Gesamtauswertung erzeugen");
	}
}
