package SourceFile;

/**
 * Aktion, mit der die Auswertungen der Veranstaltungen der markierten
 * Studieng&auml;nge als PDF erzeugt werden k&ouml;nnen.
 * 
 */
final class MultiCoursePdfAction extends MultiCourseEvalAction {
	/**
	 * Konstruktor.
	 */
	public MultiCoursePdfAction() {
		// Creates the PDF reports for the evaluations of several courses.
		super(new ReportGenerationDialog(), "PDF-Auswertungen erzeugen");
	}
}
