/*
 * CSV column headed "Kursnummer" that holds the value of the course's getKvvId.
 */
package SourceFile;

import java.util.HashMap;

final class CourseNumberColumn implements DocumentNamer {
	public final String getBaseName() {
		return "Kursnummer";
	}

	public final String buildName(Object data, HashMap questionAnswers) {
		Course2 va = (Course2)data;
		return va.getKvvId();
	}

}
