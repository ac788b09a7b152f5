/*
 * Column showing each Participation's start time, formatted by Stuff.formatDateTime, under a title
 * supplied by the caller.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.sql.Timestamp;

public final class SentDateColumn extends TableColumn2 {

	private final String title;

	private RawDataMetaDataTableModel model;

	public SentDateColumn(RawDataMetaDataTableModel table, String title) {
		this.model = table;
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public final Class getType() {
		return String.class;
	}

	public final Object getValue(int rowIndex) {
		Participation rdr = model.getRow(rowIndex);
		Timestamp d;
		// When the start time is null, the text "<unbekannt>" is shown instead of a date.
		return (d = rdr.startTime) != null ? Stuff
				.formatDateTime(d) : "<unbekannt>";
	}
}
