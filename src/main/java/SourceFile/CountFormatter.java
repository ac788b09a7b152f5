package SourceFile;

/**
 * Incidence values for QualityDatasetExport: one count per answer.
 */
final class CountFormatter implements AnswerFormatter {

	private QualityDatasetExport export;

	CountFormatter(QualityDatasetExport export) {
		this.export = export;
	}

	@Override
	public final String formatAnswer(Question3 q, String answer) {
		// Writes the ResultCalculator count for this answer as decimal text.
		return "" + ResultCalculator.countAnswers(q, answer);
	}
}
