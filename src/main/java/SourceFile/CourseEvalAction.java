package SourceFile;

/**
 * Basisklasse f&uuml;r Aktionen auf einem Studiengang.
 * 
 */
abstract class CourseEvalAction extends DelegatingAction {
	/**
	 * Aufr&auml;umarbeiten.
	 */
	@Override
	public void afterRun() {
	}

	/**
	 * Umwandeln eines Studiengangs zu einer Liste von Auswertungen.
	 * 
	 * @param arg0
	 *            Original
	 * @return Auswertungen
	 */
	@Override
	public final Object transform(Object arg0) {
		// The selection must be a single DegreeRow. Its evaluations replace it as the input of the
		// dialog.
		DegreeRow course = (DegreeRow) arg0;
		return course.events.getEvaluations();
	}

	/**
	 * Konstruktor.
	 * 
	 * @param target
	 *            Dialog
	 * @param name
	 *            Name der Aktion
	 */
	CourseEvalAction(BaseActionDialog2 target, String name) {
		super(target, name);
	}
}
