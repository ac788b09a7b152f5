/*
 * Overall-evaluation page that builds study program sections for the degree list held in courses
 * and keeps its file name pattern in the evalres.pdfpat property of the current evaluation.
 * MultiCourseOverallAction sets courses before the page is shown.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.List;

/**
 * Gesamtauswertung in PDF exportieren.
 * 
 */
final class EvalPdfExporter extends OverallEvaluationPage {
	@Override
	public final List buildResults(EvaluationDetailReport bean, List sort,
			Language lang) {
		return bean.buildStudyProgramSections(courses, sort, lang);
	}

	@Override
	public final String getFileName() {
		return EvalProperty.get("evalres.pdfpat",
				AppContext.getCurrentEvaluation()).getValue();
	}

	@Override
	public final void saveFileName(String fileName) {
		EvalProperty.set("evalres.pdfpat",
				AppContext.getCurrentEvaluation(), fileName);
	}

	public EvalPdfExporter() {
		super(false);
	}

	List courses;
}
