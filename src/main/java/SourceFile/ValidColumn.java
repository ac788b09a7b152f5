/*
 * CSV column headed "vlid" that gives the course id as text and ignores the answer map.
 */
package SourceFile;

import java.util.HashMap;

final class ValidColumn implements DocumentNamer {
	public final String getBaseName() {
		return "vlid";
	}

	public final String buildName(Object data, HashMap questionAnswers) {
		Course2 va = (Course2)data;
		return new StringBuilder().append(va.getId()).toString();
	}

}
