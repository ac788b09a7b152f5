/*
 * CSV column headed "Lieferart" whose cell is free field 1 of the course passed as data.
 */
package SourceFile;

import java.util.HashMap;

final class DeliveryModeColumn implements DocumentNamer {
	public final String getBaseName() {
		return "Lieferart";
	}

	public final String buildName(Object data, HashMap questionAnswers) {
		Course2 va = (Course2)data;
		return va.getFreeField(1);
	}

}
