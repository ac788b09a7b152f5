/*
 * Supplies the base name "UUID"; buildName casts the object to Course2 and returns its lecturer's
 * field 1.
 */
package SourceFile;

import java.util.HashMap;

final class UuidColumn implements DocumentNamer {

	@Override
	public final String getBaseName() {
		return "UUID";
	}

	@Override
	public final String buildName(Object o, HashMap cache) {
		final Course2 mapping = (Course2) o;
		return mapping.getLecturer().getField(1);
	}
}
