/*
 * Supplies the base name "Tag"; buildName casts the object to Course2 and returns its lecturer's
 * field 2.
 */
package SourceFile;

import java.util.HashMap;

final class TagColumn implements DocumentNamer {

	@Override
	public final String getBaseName() {
		return "Tag";
	}

	@Override
	public final String buildName(Object o, HashMap cache) {
		final Course2 mapping = (Course2) o;
		return mapping.getLecturer().getField(2);
	}
}
