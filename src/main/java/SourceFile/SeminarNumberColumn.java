/*
 * CSV column headed "Seminarnummer" that holds the course's getKvvId value, the same value
 * CourseNumberColumn gives.
 */
package SourceFile;

import java.util.HashMap;

final class SeminarNumberColumn implements DocumentNamer {
	public final String getBaseName() {
		return "Seminarnummer";
	}

	public final String buildName(Object data, HashMap questionAnswers) {
		Course2 va = (Course2)data;
		return va.getKvvId();
	}

}
