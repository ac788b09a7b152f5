/*
 * Writes one line per available question to "dataset.quali" in the output directory. Each line
 * holds the exam ID, the question's external ID, difficulty, discrimination, the per-answer counts
 * and the per-answer correctness values, with each of those answer lists joined by '|'. A
 * CatalogException refuses the export unless team info is shown and the evaluation has an exam ID.
 * The column delimiter is fixed, and numbers are written with String.valueOf, so the decimal point
 * is always '.'.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public final class QualityDatasetExport extends BackgroundTask {

	public File outputDirectory;

	/**
	 * Fixed column separator; no user preference is consulted.
	 */
	private static String delimiter = ";";

	@Override
	public final void execute() {
		if (!Application.shouldShowTeamInfo()) {
			throw new CatalogException("Export nur für Prüfungen, die aus Fred oder Frida erzeugt sind, möglich.");
		}
		final String examId = CorrectionSettings.fredId.getValue(Application.getCurrentEvaluation());
		if (Stuff.isEmpty(examId)) {
			throw new CatalogException("Export nur für Prüfungen, die eine Prüfungs-ID haben.");
		}
		try {
			// Always written as UTF-8, whatever the CSV encoding preference says; the inner
			// finally closes the writer even if a row throws.
			final PrintWriter out = new PrintWriter(new File(this.outputDirectory, "dataset.quali"), "UTF-8");
			try {
				final List questions = ExamPerspective.getAvailableQuestions();
				final String delim = delimiter;
				out.println("#" + " ExamID" + delim + "QuestionID" + delim + "Difficulty" + delim + "Discrimination" + delim +
						"Incidence" + delim + "Correctness");
				final AnswerFormatter countFormatter = new CountFormatter(this);
				final AnswerFormatter correctnessFormatter = new CorrectnessFormatter(this);
				// The counter starts at 1, so the element read is i - 1.
				for (int i = 1; i <= questions.size(); ++i) {
					final Question3 q = (Question3) questions.get(i - 1);
					final String questionId = q.getAttribute(QuestionMetaKey.EXTERNAL_ID);
					out.print(examId);
					out.print(delim);
					out.print(questionId);
					out.print(delim);
					out.print(String.valueOf(ResultCalculator.getAverageForQuestion(q)));
					out.print(delim);
					final double correlation = ResultCalculator.getCorrelation(q);
					if (Double.isNaN(correlation)) {
						// NaN discrimination is written as "-", not as "/" as in the CSV report.
						out.print("-");
					} else {
						out.print(String.valueOf(correlation));
					}
					out.print(delim);
					// Free-text questions are included too; counts of 4, 0 and 7 for three answers
					// become "4|0|7".
					out.print(formatAnswers(q, countFormatter));
					out.print(delim);
					out.print(formatAnswers(q, correctnessFormatter));
					out.println();
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// The message gets no arguments, so it does not name the file.
			ErrorDispatcher.notifyError(Messages.getDefaultMessage("klausexport.er.could.not.open", new Object[0]), e, true, null,
					this.getClass());
		}
	}

	/**
	 * Formatiert die Antworten: der Wert für jede Antwort, und
	 * die Antworten werden mit '|' getrennt.
	 */
	private static String formatAnswers(final Question3 q, AnswerFormatter af) {
		final StringBuilder sb = new StringBuilder();
		// The first flag suppresses the '|' before the first value; an empty answer list yields an
		// empty string.
		boolean first = true;
		final List answers = q.getAnswerList(Language.getDefaultLanguage());
		for (final Iterator iterator = answers.iterator(); iterator.hasNext();) {
			final String s = (String) iterator.next();
			if (!first) {
				sb.append("|");
			}
			sb.append(af.formatAnswer(q, s));
			first = false;
		}
		return sb.toString();
	}

	@Override
	public final String getName() {
		return Messages.getDefaultMessage("klausexport.in.exporting.quality", new Object[0]);
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}
}
