package SourceFile;

/**
 * Aktion, mit der die Auswertungen der Veranstaltungen des markierten
 * Studiengangs als PDF erzeugt werden k&ouml;nnen.
 * 
 */
final class PdfEvalAction extends CourseEvalAction {
	/**
	 * Konstruktor.
	 */
	public PdfEvalAction() {
		// Creates the PDF reports of the evaluations belonging to one course.
		super(new ReportGenerationDialog(), "PDF-Auswertungen erzeugen");
	}
}
