/*
 * Describes a filter: a multiple-choice question, the values to match, a condition and a logic
 * operator. Four shared instances carry only a description and stand for special cases: no filter,
 * several filters, an unfilterable block and no previous filter. toString shows the question when
 * one is set, else that description. Equality compares all five fields, the description by
 * collated comparison, and hashCode mixes the same five fields.
 */
package SourceFile;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Datenobjekt, beschreibt eine Filterfrage und deren Filterbedingungen.
 */
public class QuestionFilter2 {

	static {
		Logger.getLogger(QuestionFilter2.class);
	}

	public static final QuestionFilter2 MULTIPLE_FILTERS = new QuestionFilter2("<Mehrere Filterfragen>");

	public static final QuestionFilter2 NO_FILTER = new QuestionFilter2("<Keine Filterfrage>");
	
	public static final QuestionFilter2 UNFILTERABLE = new QuestionFilter2("Frageblock kann nicht gefiltert werden.");

	public static final QuestionFilter2 NO_PREVIOUS_FILTER = new QuestionFilter2("Keine vorhergehende Filterfrage gewählt.");

    public MultipleChoiceQuestion question;

    public List filterValues;

    public FilterCondition mode;

    public LogicOperator scope;

	private String description;
	
	/**
	 * Leaves question, values, mode and scope null.
	 */
	private QuestionFilter2(String description) {// special filters
		this.description = description;
	}

	/**
	 * @param filterQuestion
	 *            Filterfrage
	 * @param rightValues
	 *            Filterwerte
	 * @param mode
	 *            Filtermodus
	 */
	public QuestionFilter2(MultipleChoiceQuestion filterQuestion, List rightValues,
                           FilterCondition mode, LogicOperator scope) {
		this.question = filterQuestion;
		filterValues = rightValues;
		this.mode = mode;
		this.scope = scope;
	}

	@Override
	public int hashCode() {
		// Folds the five fields with multiplier 31, null counting as 0, so a special filter hashes
		// to its description's hash alone.
		return ((((question != null ? question.hashCode() : 0)*31 + (filterValues != null ? filterValues.hashCode() : 0)) * 31 + 
				(mode != null ? mode.hashCode() : 0)) * 31 + (scope != null ? scope.hashCode() : 0)) * 31 + (description != null ? description.hashCode() : 0);
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

		QuestionFilter2 that = (QuestionFilter2) o;

        if (filterValues == null ? that.filterValues != null : !filterValues.equals(that.filterValues)) {
            return false;
        }
        // Mode and scope are compared by reference.
        if (mode != that.mode) {
            return false;
        }
        if (scope != that.scope) {
            return false;
        }
        if (question == null ? that.question != null : !question.equals(that.question)) {
            return false;
        }
        if (!Messages.equalsCollated(description, that.description)) {
            return false;
        }

		return true;
	}
	
	@Override
	public String toString() {
		if (question != null) {
			return question.toString();
		}
		return description;
	}

	/**
	 * Prüft, ob eine Frage und ein Filterungsmodus zusammen möglich sind.
	 * 
	 * @param currentQuestion
	 *            die Filterfrage
	 * @param mode
	 *            der Filtermodus
	 * @return Liefert true, wenn beide zusammen geeignet sind.
	 */
    public static boolean isCompatible(MultipleChoiceQuestion currentQuestion, final FilterCondition mode) {
		// True when the question is exclusive or the mode is ANY, so a non-exclusive question
		// allows only ANY; currentQuestion must not be null.
		return ((currentQuestion.exclusive || (mode == FilterCondition.ANY)) ? true : false);
	}

}
