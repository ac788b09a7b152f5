/*
 * Collects, for one course and lecturer pair set through check, each answer of a number or
 * multiple-choice question whose loaded count for that lecturer is 1 or 2, storing it in issues.
 * execute reads the course's questionnaire rows in its first language, filtered for the lecturer,
 * or uses a non-empty cached row list, and reports progress once per row. The constructor is
 * private, so instances come only from create, which wraps a new one in an ExportClearanceTask.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Sammelt die Antworten von Zahlen- und Multiple-Choice-Fragen,
 * deren Auswertung den Wert 1 oder 2 ergibt.
 */
public final class ConsistencyCheck extends ActionBase {
	String name;
	/**
	 * items are ItemKey(question, answer, value)
	 */
	ArrayList issues;
	Vector cachedQuestions;
	
	private ConsistencyCheck(String name) {
		this.issues = new ArrayList(10);
		this.name = name;
	}
	
	@Override
	public final String getName() {
		return name;
	}
	
	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

	@Override
	public final void execute() {
		// Findings of an earlier run are dropped, so issues holds only the current pair's results.
		this.issues.clear();
		
		Course2 course = ((CourseLecturerPair)target).course;
		// A course without languages is not checked and leaves issues empty.
		if (! course.getLanguagesList().isEmpty()) {
			Language lang = (Language)course.getLanguagesList().get(0);
			Person lecturer = ((CourseLecturerPair)target).lecturer;
			
			Vector questions;
			if (cachedQuestions != null && ! cachedQuestions.isEmpty())
				questions = cachedQuestions;
			else
				questions = course.getQuestionnaireRows(new ExportFilter(true, lecturer), lang);
			int questionCount = questions.size();
			
			AnswerStatistics stats = new AnswerStatistics();
			for (int i = 0; i < questionCount; ++i) {
				fireProgress(i, questionCount, "Prüfe", "Prüfe");
				
				QuestionnaireRow row = (QuestionnaireRow)questions.elementAt(i);
				if (row.type == ElementType.QUESTION) {
					Question3 q = row.question;
					
					if (q.isNumber() || q.isMultipleChoice()) {
						//demand answer
						List answers = q.getAnswerList(Language.CANONICAL_LANGUAGE);
						
						Vector answerCounts = stats.loadPersonAnswers(course, lecturer, answers, q);
						for (int count = 0; count < answerCounts.size(); ++count) {
							int ans = ((Integer)answerCounts.elementAt(count)).intValue();
							// The count at index i belongs to answers.get(i); only counts 1 and 2
							// are kept, so a count of 2 for answer "ja" adds ItemKey(q, "ja", 2),
							// while 0 or 3 add nothing.
							if (ans > 0 && ans < 3) {
								this.issues.add(new ItemKey(q, (String)answers.get(count), ans));
							}
						}				
					}
				}
			}
			
			// The cache serves a single run; the next execute loads the rows again.
			cachedQuestions = null;
		}
	}
	
	@Override
	public final String getCommandName() {
		return getName();
	}

	public static ExportClearanceTask create(String name) {
		return new ExportClearanceTask(new ConsistencyCheck(name));
	}

	@Override
	public final Object getTarget() {
		return (CourseLecturerPair)target;
	}


	@Override
	public final String format2(Object o) {
		return null;
	}

	/** Sets the course and lecturer that the next execute checks. */
	public final void check(CourseLecturerPair pair) {
		apply(pair);
	}
}
