/*
 * Supplies the Id column of the raw data meta table: each cell looks up the row's participation in
 * the model given to the constructor.
 */
package SourceFile;

public final class RawDataMetaIdColumn extends TableColumn2 {

    private RawDataMetaDataTableModel metaModel;

    protected RawDataMetaIdColumn(RawDataMetaDataTableModel metaModel) {
        this.metaModel = metaModel;
    }

    @Override
	public final String getTitle() {
        return "Id";
    }

    @Override
	public final Class getType() {
        return Integer.class;
    }

    @Override
	public final Object getValue(int i) {
		Participation rdr = metaModel.getRow(i);
		// Returned unconverted; getType declares Integer for this value.
		return rdr.id;
	}
}
