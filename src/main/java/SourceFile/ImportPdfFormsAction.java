/*
 * Imports answers from filled PDF forms in a directory. Each PDF is matched to a course through
 * its _QS_ID field, its fields are turned into ratings and comments by question type, and the
 * results are saved to that course. execute counts successes and failures from analyzeForm, which
 * returns null on success or a message otherwise. The summary is handed to ImportResultRunnable on
 * the AWT event queue.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.QuestionType;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ImportPdfFormsAction extends BackgroundTask {
	/**
	 * Must be set before execute. File.listFiles returns null for a path that is not a readable
	 * directory, and files.length then throws NullPointerException.
	 */
	public File directory;

	@Override
	public final void execute() {
		File[] files = directory.listFiles(Bounds.pdfFilter);
		int patts = 0;
		int failures = 0;
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < files.length; ++i) {
			fireProgress(i, files.length, 5, 10, "PDF-Formulare analysieren",
					"Verarbeite: " + files[i].getName());
			String status = analyzeForm(files[i]);
			if (status == null)
				++patts;
			else {
				builder.append(" - ").append(status).append("\n");
				++failures;
			}
		}
		// Both inserts go to position 0, so the success line ends up first, then the failure
		// count, then the per-file messages. For example, 3 good files and 1 bad one give
		// "Erfolgreich eingelesen: 3", then "Problem beim einlesen: 1", then " - " plus the
		// reason.
		if (failures > 0)
			builder.insert(
					0,
					"Problem beim einlesen: " + failures
							+ "\n");
		builder.insert(
				0,
				"Erfolgreich eingelesen: " + patts + "\n");
		// The result dialog is posted to the AWT event queue rather than opened directly from this
		// method.
		EventQueue.invokeLater(new ImportResultRunnable(this, builder));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getName() {
		return Messages.getDefaultMessage("analyzemanyquestionnaires");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean cancelable() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	/**
	 * Returns null after a successful import. Otherwise it returns a reason: an unparsable id, a
	 * course without data, a course that already has answers, a verifier mismatch, or an
	 * IOException. Runtime exceptions are not caught here.
	 */
	private static String analyzeForm(File document) {
		try {
			PdfFormReader reader = new PdfFormReader(document);
			int qId;
			try {
				// A missing field makes parseInt receive null, which also throws
				// NumberFormatException and so takes the same refusal path.
				qId = Integer.parseInt(reader.getField("_QS_ID"));
			} catch (NumberFormatException e) {
				return "Konnte das Dokument nicht zuweisen: " + document.getName();
			}
			Course2 course = Course2.findById(qId);
			if (course.getCourseData() == null)
				return "Konnte das Dokument nicht eindeutig zuweisen: " + document.getName();
			// A course that already has answers from any source is refused, so one form is never
			// imported on top of existing results.
			if (course.countFor(EvaluationSource.ALL) > 0) {
				return "F\u00fcr diesen Pr\u00fcfling wurden bereits Antworten eingelesen: "
						+ course.getParticipantName();
			}

			// The verifier is compared only when the course has a non-empty KLAUS_FORM_VERIFIER
			// attribute; _QS_VRFY must then equal it exactly.
			String ver = course.getAttribute(AttributeKey.KLAUS_FORM_VERIFIER);
			if (!Stuff.isEmpty(ver)) {
				if (!ver.equals(reader.getField("_QS_VRFY")))
					return "Konnte das Dokument nicht eindeutig zuweisen: " + document.getName();
			}

			List<Rating> answers = new ArrayList<Rating>();
			List<CommentData> comments = new ArrayList<CommentData>();
			for (QuestionCatalog2 catalog: (List<QuestionCatalog2>) course.getAllQuestionCatalogs()) {
				for (Question3 question: catalog.getQuestions()) {
					QuestionType type = question.getQuestionType();
					// Questions without a type, and types not listed in this switch, contribute
					// nothing.
					if (type == null)
						continue;
					switch (type) {
					case FREETEXT_QUESTION: {
						String answerText = reader.getField(String.valueOf(question.getId()));
						// For an empty free text, no comment is created; updateAnswer records "0"
						// for the question instead.
						if (Stuff.isEmpty(answerText, true)) {
							AnswerStatistics.updateAnswer(course, question, "0");
							continue;
						}
						// CRLF is replaced before lone CR. "a\r\nb\rc" thus becomes "a\nb\nc",
						// whereas the reverse order would turn CRLF into two line breaks.
						answerText = answerText.replaceAll("\r\n",
								"\n");
						answerText = answerText
								.replaceAll("\r", "\n");
						comments.add(new CommentData(answerText, course,
								course.getId(), question));
						continue;
					}
					case SINGLE_SEL_QUESTION: {
						String a = reader.getField(String.valueOf(question.getId()));
						// The field value is looked up among the K-prim items, and the answer at
						// the same index in the answer list is stored. A value that matches no
						// item stores nothing.
						int idx = question.getKPrimItems(Language.getDefaultLanguage()).indexOf(a);
						if (idx >= 0) {
							answers.add(new Rating(course, course.getId(), question,
									(String) question.getAnswerList(Language.getDefaultLanguage()).get(idx)));
						}
						continue;
					} case MULTI_SEL_QUESTION: {
						List<String> items = question.getKPrimItems(Language.getDefaultLanguage());
						for (String item: items) {
							int idx = Messages.indexOfEquivalent(item, items);
							// Each item has its own checkbox field named question id, a dash and
							// the item index. Only the value "On" counts as selected.
							if ("On".equals(reader.getField(question.getId() + "-" + idx))) {
								answers.add(new Rating(course, course.getId(), question,
										(String) question.getAnswerList(Language.getDefaultLanguage()).get(idx)));
							}
						}
						continue;
					}
					case K_PRIM: {
						List<String> choices = question.getAnswerList(Language.getDefaultLanguage());
						for (String choice: choices) {
							int idx = Messages.indexOfEquivalent(choice, choices);
							// each form field covers a pair of choices, odd entries are skipped
							if (idx % 2 == 1)
								continue;
							// An even choice index idx maps to field idx/2, so choices 0 to 3 use
							// fields 0 and 1. A "+" or "-" value is joined with the choice text
							// minus its first character; for example "+" with choice "xYes" gives
							// "+Yes".
							String a = reader.getField(question.getId() + "-" + idx / 2);
							if (a.equals("+") || a.equals("-")) {
								String answerText = choice.substring(1);
								a = a + answerText;
								answers.add(new Rating(course, course.getId(), question, a));
							}
						}
						continue;
					}
					}
				}
			}

			// The count returned by saveRatings is recorded in importRecords with the file name
			// and file time. The course is written and its records committed before caches,
			// statistics and evaluation counters are reset and listeners notified.
			int numCommentsCreated = Rating
					.saveRatings(answers, comments,
							new ArrayList(),
							null, course, -1, true,
							Language.getDefaultLanguage());
			course.importRecords.record(numCommentsCreated, document.getName(),
					new Date(document.lastModified()));
			course.writeChanges();
			course.importRecords.commit();
			course.resetCaches();
			course.getCourseType().stats.invalidate();
			course.getEvaluation().resetCounters();
			course.getEvaluation().notifyChanged();
		} catch (IOException e) {
			return "Konnte datei nicht lesen: " + document.getName();
		}
		return null;
	}
}
