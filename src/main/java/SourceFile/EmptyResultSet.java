/*
 * Supplies a result set wrapper with no rows, so callers can loop on next() and read columns
 * without a null check, getting only default values.
 */
package SourceFile;

import java.io.InputStream;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * ResultSetWrapper ohne Zeilen: next() liefert false, alle Getter liefern Standardwerte.
 */
public final class EmptyResultSet extends ResultSetWrapper {

	@Override
	public final boolean next() {
		// Always false, so a while(next()) loop over this result runs zero times.
		return false;
	}

	@Override
	public final String getString(int i) {
		return null;
	}

	@Override
	public final boolean getBoolean(int i) {
		return false;
	}

	@Override
	public final int getInt(int i) {
		return 0;
	}

	@Override
	public final Timestamp getTimestamp(int i) {
		return null;
	}

	@Override
	public final String getStringByName(String columnName) {
		return null;
	}

	@Override
	public final boolean getBooleanByName(String columnName) {
		return false;
	}

	@Override
	public final int getIntByName(String columnName) {
		return 0;
	}

	@Override
	public final Integer getIntegerByName(String columnName) {
		// Unlike the other object getters this returns 0, autoboxed to an Integer, rather than
		// null.
		return 0;
	}

	@Override
	public final Date getDateByName(String columnName) {
		return null;
	}

	@Override
	public final Timestamp getTimestampByName(String columnName) {
		return null;
	}

	@Override
	public final InputStream getBinaryStreamByName(String columnName) {
		return null;
	}

	@Override
	public final Object getObject(int i) {
		return null;
	}

	@Override
	public final Object getObjectByName(String columnName) {
		return null;
	}
}
