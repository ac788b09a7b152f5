/*
 * Connects the AA-clause import column to a participant record. It shows the record's
 * multipleChoice flag as a localized yes or no and parses an import cell into that flag. The
 * exported value is read from a course attribute rather than from the flag.
 */
package SourceFile;

import java.util.List;

/**
 * Property for indicating that a participant has the AA clause.
 * 
 * 
 */
final class AaClauseField extends AbstractExportField {

	@Override
	public final String key() {
		return Messages.getDefaultMessage("importparticipant.aaclause");
	}

	@Override
	public final String toDisplayString(final Object o) {
		final QuestionRecord p = (QuestionRecord) o;

		return p.multipleChoice ? Messages.getDefaultMessage("generic.yes") : Messages.getDefaultMessage("generic.no");
	}

	@Override
	public final String buildValue(final String input, final Object row, final List allRows) {
		final QuestionRecord p = (QuestionRecord) row;

		// A cell counts as true if it is "true" in any letter case, or if it matches "1", "ja" or
		// "yes" by collated comparison. Any other text clears the flag.
		p.multipleChoice = Boolean.parseBoolean(input) ? true : Messages.equalsCollated("1", input) || Messages.equalsCollated("ja", input)
				|| Messages.equalsCollated("yes", input);

		// A null result means the cell was accepted. This field never reports an error.
		return null;
	}

	@Override
	public final String format(final Object o) {
		final Course2 course = (Course2) o;

		return course.getAttribute(AttributeKey.AA_CLAUSE_REFEREE);
	}

}
