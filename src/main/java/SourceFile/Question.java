/*
 * Base of a data column tied to a question. It holds a quoting scheme plus a prefix and suffix
 * that surround the column key, while subclasses supply the spec, values, label and answer codes.
 * answerFor looks up a participation under prefix+suffix and hands it to getAnswerCode. findList
 * and personFor find a question's answer list inside a participation, keyed by the question id
 * plus an iteration index or a person id.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.HashMap;
import java.util.List;

public abstract class Question {
	private SafeTextBase quoteScheme;
	protected String prefix;
	private String suffix;
	protected Language language = Language.CANONICAL_LANGUAGE;
	
	protected Question(SafeTextBase format, String prefix, String  suffix) {
		this.quoteScheme = format;
		this.prefix = prefix;
		this.suffix = suffix;
	}
	
	protected final String quote(String text) {
		return quoteScheme.quote(text);
	}
	
	protected final String quoteWith(String text, boolean hasHeader) {
		return quoteScheme.render(text, hasHeader);
	}
	
	abstract String describe();
	
	/**
	 * Liefert den bereinigten Text ohne Apostrophe, in einfache Anführungszeichen gesetzt.
	 * @param text beliebiger Text
	 */
	final String quoteValue(final String text) {
		// Normalizes and flattens the text, drops every apostrophe, trims it and wraps it in
		// apostrophes, e.g. " it's " becomes "'its'".
		String s = SafeTextBase.flatten(TextFormat.normalize(text));
		final String quoteChar = "'";
		if (s.contains(quoteChar)) {
			s = Stuff.replace(s, quoteChar, "");
		}
		final String trimmed = s.trim();
		return quoteChar + trimmed + quoteChar;
	}
	
	protected abstract void writeSpec(LineWriter lineWrter);
	protected abstract void writeValues(LineWriter lineWriter, List participations);	
	protected abstract String getLabel();
	protected abstract String getAnswerText(boolean b );
	
	public String answerFor(HashMap map, ContextHolder holder) {
		Participation part;
		// With no participation, a column that has a label yields an empty string and one without
		// a label yields null.
		if ((part = (Participation) map.get(prefix+suffix)) != null) {
			return getAnswerCode(part, holder);
		} else {
			if (getLabel() != null) {
				return "";
			} else {
				return null;
			}
		}
	}
	
	protected abstract String getAnswerCode(Participation part, ContextHolder holder);
	
	/**
	 * Returns null when no person applies and the question is not open-ended, or when the
	 * participation has no list under the key.
	 */
	protected static List findList(Participation participation,
			ContextHolder contextHolder, SurveyElement question) {
		Person person = personFor(participation, contextHolder, question);
		List answerList = null;

		if (person != null || question.isOpenEnded()) {
			Person tutor = participation.getTutor();
			
			final String questionKey;
			// An iteration index takes precedence, e.g. question 12 with iteration "3" gives
			// "12+3"; otherwise the tutor's id is used for tutor questions and the person's id for
			// all others, e.g. "12+7".
			if (question.iterationIndex != null) {
				questionKey = question.questionId
						+ "+" + question.iterationIndex;
			} else {
				Person key = question.getQuestion().isTutor() ? tutor
						: person;
				if (key == null) {
					// A missing person or tutor gives a fixed key in place of an id.
					questionKey = "INVALID";
				} else {
					questionKey = question.questionId + "+"
							+ key.getId();
				}
			}

			answerList = (List) participation.getAnswerMap().get(
					questionKey);
		}
		return answerList;
	}
	protected static Person personFor(Participation participation,
			ContextHolder contextHolder, SurveyElement question) {
		Person person = null;

		// With a context person, lecturer-block questions get that person and all others get null.
		// With a holder but no context, lecturer-block questions get null. Every remaining case
		// gets the participation's lecturer.
		if (contextHolder != null) {
			// with a context, only questions of the lecturer block refer to the context person
			if (contextHolder.context != null) {
				if (question.getQuestion().isInDozentBlock()) {
					person = contextHolder.context;
				}
				return person;
			}
			if (question.getQuestion().isInDozentBlock()) {
				return person;
			}
		}
		person = participation.getLecturer();
		return person;
	}
	protected boolean isNumeric() {
		return true;
	}
	protected final String buildColumnKey(final SurveyElement question, final boolean keyFixed, final boolean hasContext) {
		final Question3 question2 = question.getQuestion();
		String key = question2
				.getAttribute(QuestionMetaKey.CODEPLAN_VALUE);
		// The codeplan value is used only when keyFixed is set and the attribute exists; otherwise
		// the key is "fr_" plus the question id.
		if (!keyFixed || key == null) {
			key = "fr_" + question2.getId();
		}
		// E.g. prefix "a", id 5 and iteration "2" with a context give "afr_5+2" followed by the
		// suffix.
		if (hasContext && question.iterationIndex != null) {
			key = key + "+" + question.iterationIndex;
		}
		return this.prefix + key + this.suffix;
	}
	public void applyValue(final ImportRecord record, final String value, final Course2 course, final Person person) {
	}
	protected SurveyElement getQuestion() {
		return null;
	}
	public boolean isEmptyString(String s){
		return false;
	}
}
