/*
 * CSV column giving the course's category name, or an empty cell when the course has no category.
 */
package SourceFile;

import java.util.HashMap;

final class CategoryColumn implements DocumentNamer {
	public final String getBaseName() {
		return "Kategorie";
	}

	public final String buildName(Object data, HashMap questionAnswers) {
		Course2 va = (Course2)data;
		Category kategorie = va.getCategory();
		return kategorie != null ? kategorie.getName() : "";
	}

}
