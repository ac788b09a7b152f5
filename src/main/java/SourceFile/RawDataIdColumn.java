package SourceFile;

/**
 * The id of the course as it stands in the raw data export (the column vlid of the data file).
 */
public final class RawDataIdColumn extends TableColumn2 {

	private EntityTableModelBase table;

	public RawDataIdColumn(EntityTableModelBase table) {
		this.table = table;
	}

	@Override
	public final String getTitle() {
		return "Rohdaten-ID";
	}

	@Override
	public final Class getType() {
		return Integer.class;
	}

	@Override
	public final boolean isEditable() {
		return false;
	}

	@Override
	public final Object getValue(int row) {
		return this.table.getEntity(row).getId();
	}
}
