/*
 * Holds one cached resultparam row for a language and index: its text, its MIME type and, once set
 * or fetched, a local file with the binary content.
 */
package SourceFile;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;

final class CacheEntry {

	String text;
	String mimeType;
	File file;

	private CacheEntry(String text) {
		this.text = text;
	}

	public CacheEntry(ResultSet rs) throws SQLException {
		this.text = rs.getString("value");
		this.mimeType = rs.getString("mimetype");
	}

	// package-level access to the private constructor
	CacheEntry(String text, byte marker) {
		this(text);
	}

}
