/*
 * Renders an answer key as the numeric value of the TriState that the question's stored answer
 * value maps to.
 */
package SourceFile;

// Korrektheit
final class CorrectnessFormatter implements AnswerFormatter {

	private QualityDatasetExport export;

	CorrectnessFormatter(QualityDatasetExport export) {
		this.export = export;
	}

	@Override
	public final String formatAnswer(Question3 q, String answer) {
		final TriState value = TriState.fromValue(q.getAnswerValue(answer));
		return String.valueOf(value.value);
	}
}
