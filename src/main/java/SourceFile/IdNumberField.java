package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

/**
 * This property stores the identification number of the participant, e.g. the
 * participant's Matrikelnumber. A non-empty value is validated before it is
 * stored.
 * 
 * 
 */
final class IdNumberField extends AbstractExportField {

	@Override
	public final String key() {
		return Messages.getDefaultMessage("importparticipant.idnumber");
	}

	@Override
	public final String toDisplayString(final Object o) {
		final QuestionRecord p = (QuestionRecord) o;

		return p.label;
	}

	@Override
	public final String buildValue(final String input, final Object row, final List allRows) {

		final QuestionRecord p = (QuestionRecord) row;

		final String event2;

		// Blank input clears the number and is accepted.
		if (Stuff.isBlank(input, true)) {
			p.label = "";
			return null;
		}
		else if ((event2 = AppContext.validateIdNumber(input.trim())) != null) {
			return event2;
		}

		p.label = input.trim();

		return null;
	}

	@Override
	public final String format(final Object o) {
		final Course2 course = (Course2) o;

		return course.getKvvId();
	}

}
