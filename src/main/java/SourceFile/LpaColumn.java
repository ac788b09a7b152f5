/*
 * Export column headed "LPA" whose cell for each participant is that participant's free field 5,
 * returned unchanged.
 */
package SourceFile;

import java.util.HashMap;

/**
 * DocumentNamer for the LPA column
 *
 */
final class LpaColumn implements DocumentNamer {

	@Override
	public final String getBaseName() {
		return "LPA";
	}

	@Override
	public final String buildName(final Object v, final HashMap columns) {
		final Course2 participant = (Course2) v;

		return participant.getFreeField(5);
	}

}
