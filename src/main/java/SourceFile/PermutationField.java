/*
 * Import field for a participant's permutation, stored in the record's category field. A cell may
 * name a permutation by its key in the exam's point-name map, or by a one-based number matched
 * against the map's zero-based values. A blank cell stores null without an error. The exported
 * value is read from a course attribute.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Property indicating the permutation of the participant. This is either the
 * permutation's label or the permutation's number (both is accepted).
 * 
 * 
 */
final class PermutationField extends AbstractExportField {

	@Override
	public final String key() {
		return Messages.getDefaultMessage("participants.permutation");
	}

	@Override
	public final String toDisplayString(final Object o) {
		final QuestionRecord p = (QuestionRecord) o;

		return p.category;
	}

	@Override
	public final String buildValue(final String input, final Object row, final List allRows) {

		final QuestionRecord p = (QuestionRecord) row;
		String l;
		String error = null;

		if ((l = Stuff.trimToNull(input, true)) != null) {
			Map permutations = AppContext.getExamDefinition().getPointNames();

			// Without any permutations, every non-blank cell is an error.
			if (permutations.isEmpty()) {
				error = Messages.getDefaultMessage("klausimportparticipantswizard.er.no.permutation", new Object[] { l });
			}
			else {
				// then test for permutation index
				Integer permutationIndex = (Integer) permutations.get(l);

				if (permutationIndex == null) {
					// Only a positive number is tried. With the map {"A"=0, "B"=1}, input "2"
					// becomes index 1, which matches key "B", so "B" is stored.
					int index = Stuff.toInt(l);

					if (index > 0) {
						index--;

						// The loop does not stop at a match, so if several keys share the index,
						// the last one iterated is stored.
						for (Iterator iterator = permutations.keySet().iterator(); iterator.hasNext();) {
							String s = (String) iterator.next();

							final Integer i = (Integer) permutations.get(s);

							if (i.equals(index)) {
								l = s;
								permutationIndex = index;
							}
						}
					}
				}

				// The error message names the trimmed input, since l still holds it when nothing
				// matched.
				if (permutationIndex == null) {
					error = Messages.getDefaultMessage("klausimportparticipantswizard.er.no.permutation", new Object[] { l });
				}
			}
		}

		if (error != null) {
			return error;
		}

		p.category = l;

		return null;
	}

	@Override
	public final String format(final Object o) {
		final Course2 course = (Course2) o;

		return course.getAttribute(AttributeKey.KLAUS_PERMUTATION_NUM);
	}

}
