/*
 * Export column headed "Auflage" whose cell for each participant is that participant's free field
 * 9, returned unchanged.
 */
package SourceFile;

import java.util.HashMap;

/**
 * DocumentNamer for the circulation column
 *
 */
final class CirculationColumn implements DocumentNamer {

	@Override
	public final String getBaseName() {
		return "Auflage";
	}

	@Override
	public final String buildName(final Object v, final HashMap columns) {
		final Course2 participant = (Course2) v;

		return participant.getFreeField(9);
	}

}
