/*
 * Export column headed "Sitzplatz" whose cell for each participant is that participant's free
 * field 8, returned unchanged.
 */
package SourceFile;

import java.util.HashMap;

/**
 * DocumentNamer for seat column
 * 
 * 
 */
final class SeatColumn implements DocumentNamer {

	@Override
	public final String getBaseName() {
		return "Sitzplatz";
	}

	@Override
	public final String buildName(final Object v, final HashMap columns) {
		final Course2 participant = (Course2) v;

		return participant.getFreeField(8);
	}

}
