/*
 * Import field for the participant identifier. It displays and stores the value in the record's
 * name field and exports a course lecturer's identifier.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

/**
 * Property for storing the participant's identifier.
 * 
 * 
 */
final class IdentifierField extends AbstractExportField {

	@Override
	public final String key() {
		return Messages.getDefaultMessage("importparticipant.kennung");
	}

	@Override
	public final String toDisplayString(final Object o) {
		final QuestionRecord p = (QuestionRecord) o;

		return p.name;
	}

	@Override
	public final String buildValue(final String input, final Object row, final List allRows) {
		final QuestionRecord p = (QuestionRecord) row;

		// The limit here is 40, not the 100 used for names. An over-long value is still stored,
		// shortened, after a warning is queued, and null is always returned.
		final String truncatedInput = Stuff.truncate(input, 40);

		if (!Messages.equalsCollated(truncatedInput, input)) {
			ImportParticipantsWizard.addTruncationWarning(Messages.getDefaultMessage("importparticipant.kennung"), input, truncatedInput);
		}

		p.name = truncatedInput;

		return null;
	}

	@Override
	public final String format(final Object o) {
		final Course2 course = (Course2) o;

		return course.getLecturer().getIdentifier();
	}

}
