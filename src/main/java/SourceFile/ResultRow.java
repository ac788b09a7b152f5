/*
 * Holds one answer value with its question id, pending participation id and person id, and renders
 * such rows into an HTML table with an optional person column and an optional html wrapper. The
 * overloads differ only in how a question is described: by toString, by its text in a language, or
 * by a given describer.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.List;

public final class ResultRow {
	private int participationId;
	public int questionId;
	int ownerId;
	String answer;
	boolean multiple;

	public ResultRow(String pAnswer, int pQuestionId, int pParticipationId, int pOwnerId, boolean pMultiple) {
		answer = pAnswer;
		questionId = pQuestionId;
		participationId = pParticipationId;
		ownerId = pOwnerId;
		multiple = pMultiple;
	}

	/**
	 * Uses the defaults: person column and html wrapper on, questions described by toString.
	 */
	public static String toHtmlTable(List rows) {
		return toHtmlTable(rows, true, true, new DefaultStringConverter());
	}

	/**
	 * The same table with each question described by its text in the given language.
	 */
	public static String toHtmlTable(List rows, boolean withPersonColumn, boolean withHtml, final Language language) {
		return toHtmlTable(rows, withPersonColumn, withHtml, TextDescriber.forQuestions(language));
	}

	/**
	 * Looks up the person and the question by id for every row; a person that is not found is
	 * appended as 'null' by StringBuilder.append. Only the answer text goes through escapeHtml.
	 * With withHtml false, the result is a bare table for embedding.
	 */
	public static String toHtmlTable(List rows, boolean withPersonColumn, boolean withHtml, TextDescriber questionDescriber) {
		StringBuilder result = new StringBuilder();
		if (withHtml) {
			result.append("<html>");
		}
		result.append("<table cellpadding=\"8\" border=\"1\">");
		// Header
		result.append("<tr>");
		if (withPersonColumn) {
			result.append("<th>");
			result.append("Person");
			result.append("</th>");
		}
		result.append("<th>");
		result.append("Frage");
		result.append("</th>");
		result.append("<th>");
		result.append("Antwort");
		result.append("</th>");
		result.append("</tr>");
		// Daten
		for (ResultRow row : (List<ResultRow>)rows) {
			result.append("<tr>");
			if (withPersonColumn) {
				result.append("<td>");
				Person p = Person.findById(row.ownerId);
				result.append(p);
				result.append("</td>");
			}
			result.append("<td>");
			Question3 q = Question3.findById(Integer.valueOf(row.questionId));
			result.append(questionDescriber.describe(q));
			result.append("</td>");
			result.append("<td>");
			result.append(Stuff.escapeHtml(row.answer));
			result.append("</td>");
			result.append("</tr>");
		}
		result.append("</table>");
		if (withHtml) {
			result.append("</html>");
		}
		return result.toString();
	}
}
