/*
 * CSV column headed "Rundfunkanstalt" whose cell is free field 4 of the course passed as data.
 */
package SourceFile;

import java.util.HashMap;

final class BroadcasterColumn implements DocumentNamer {
	public final String getBaseName() {
		return "Rundfunkanstalt";
	}

	public final String buildName(Object data, HashMap questionAnswers) {
		Course2 va = (Course2)data;
		return va.getFreeField(4);
	}

}
