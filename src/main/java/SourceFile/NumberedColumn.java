/*
 * CSV column for one numbered course free field; the same index picks both the header name from
 * Initializer and the cell's value.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.HashMap;

final class NumberedColumn implements DocumentNamer {
	public NumberedColumn(int idLiefermodus) {
		index = idLiefermodus;
	}

	private int index;

	public final String getBaseName() {
		return Initializer.getVeranstaltungFreeName(index);
	}
	public final String buildName(Object data, HashMap s) {
		Course2 va = (Course2)data;
		return va.getFreeField(index);
	}
}
