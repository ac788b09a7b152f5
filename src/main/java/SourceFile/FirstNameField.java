/*
 * Import field for the first name. It displays and stores the value in the record's description
 * field and exports a course lecturer's first name.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

/**
 * Property for storing the participant's first name.
 * 
 * 
 */
final class FirstNameField extends AbstractExportField {

	private ImportParticipantsWizard wizard;

	FirstNameField(final ImportParticipantsWizard wizard) {
		super();
		this.wizard = wizard;
	}

	@Override
	public final String key() {
		return Messages.getDefaultMessage("importparticipant.first.name");
	}

	@Override
	public final String toDisplayString(final Object o) {
		final QuestionRecord p = (QuestionRecord) o;

		return p.description;
	}

	@Override
	public final String buildValue(final String input, final Object row, final List allRows) {
		final QuestionRecord p = (QuestionRecord) row;

		// Input is cut to the limit of 100. If that changes it, a warning is queued in the
		// wizard's shared warning list. The shortened value is still stored and null is returned,
		// so truncation never rejects a row.
		final String truncatedInput = Stuff.truncate(input, 100);

		if (!Messages.equalsCollated(truncatedInput, input)) {
			ImportParticipantsWizard.addTruncationWarning(Messages.getDefaultMessage("participants.first.name"), input, truncatedInput);
		}

		p.description = truncatedInput;

		return null;
	}

	@Override
	public final String format(final Object o) {
		final Course2 course = (Course2) o;

		return course.getLecturer().getFirstName();
	}

}
