/*
 * Column showing a participation's type, derived from its temporary flag and duration in seconds.
 */
package SourceFile;

public final class RawDataMetaTypeColumn extends TableColumn2 {

	private RawDataMetaDataTableModel model;

	protected RawDataMetaTypeColumn(RawDataMetaDataTableModel metaModel) {
		this.model = metaModel;
	}
	public final String getTitle() {
		return "Typ";
	}
	public final Class getType() {
		return String.class;
	}
	public final Object getValue(int i) {
		Participation row = model.getRow(i);
		String s;
		int dur = row.durationSeconds;
		// Temporary wins over duration; -1 gives paper, above zero online, zero or other negatives
		// empty.
		if (row.isTemporary()) {
			s = "Online (unvollständig)";
		} else if (dur == -1) {
			s = "Papier";
		} else if (dur > 0) {
			s = "Online";
		} else {
			s = "";
		}
		return s;
	}
	
}
