package SourceFile;

import java.util.List;

/**
 * Aktion, mit der eine Gesamtauswertung f&uuml;r die markierten
 * Studieng&auml;nge erzeugt werden kann.
 * 
 */
final class MultiCourseOverallAction extends MultiCourseEvalAction {
	/**
	 * &Uuml;bergibt die markierten Studieng&auml;nge an den Exporter.
	 */
	@Override
	public final BackgroundTask getPanel() {
		// Passes the selected courses to the exporter before the panel is built, so the export
		// uses the current selection.
		EvalPdfExporter expP = (EvalPdfExporter) target2;
		List pros = (List) target;
		expP.courses = pros;
		return super.getPanel();
	}
	
	/**
	 * Konstruktor.
	 */
	public MultiCourseOverallAction() {
		super(new EvalPdfExporter(), "Gesamtauswertung erzeugen");
	}
}
