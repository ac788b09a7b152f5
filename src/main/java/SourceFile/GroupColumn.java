/*
 * Export column for one question, headed by its one-based position in the question list. Its cell
 * joins the participant's multiple-choice answers after sorting them.
 */
package SourceFile;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * DocumentNamer for group columns
 * 
 * 
 */
final class GroupColumn implements DocumentNamer {

	private Question3 source;

	private int number;

	GroupColumn(final Question3 source, final int number) {
		super();
		this.source = source;
		this.number = number;
	}

	@Override
	public final String getBaseName() {
		return String.valueOf(number);
	}

	@Override
	public final String buildName(final Object v, final HashMap columns) {
		final Course2 participant = (Course2) v;

		// Hidden questions give an empty cell without looking up any answers.
		if (source.isHidden()) {
			return "";
		}

		final List list = ResultCalculator.getMultipleChoiceAnswers(source, participant);
		Collections.sort(list);

		// A null separator joins with nothing in between, so sorted answers "A" and "C" give "AC".
		return StringUtils.join(list, null);
	}

}
