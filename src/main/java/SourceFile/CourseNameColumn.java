/*
 * CSV column headed "Kursname" that holds the name of the course passed as data.
 */
package SourceFile;

import java.util.HashMap;

final class CourseNameColumn implements DocumentNamer {
	public final String getBaseName() {
		return "Kursname";
	}

	public final String buildName(Object data, HashMap questionAnswers) {
		Course2 va = (Course2)data;
		return va.getName();
	}
}
