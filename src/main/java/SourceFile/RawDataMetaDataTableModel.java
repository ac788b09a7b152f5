/*
 * Table model for raw-data metadata, with one Participation per row. It holds four columns: id,
 * type, sent date, and wave or event.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RawDataMetaDataTableModel extends BaseTableModel {

	List rows = new ArrayList();

	protected ArrayList columns;

	static {
		Logger.getLogger(RawDataMetaDataTableModel.class);
	}

	public RawDataMetaDataTableModel() {
	}

	public TableColumn2[] getColumnDefinitions() {

		// The column list is built once, but each call returns a new array copied from it, so a
		// caller may change the returned array without touching the model.
		if (columns == null) {
			columns = new ArrayList();

			columns.add(new RawDataMetaIdColumn(this));
			columns.add(new RawDataMetaTypeColumn(this));
			columns.add(new SentDateColumn(this, "Gesendet"));
			columns.add(new WaveOrEventColumn(this));
		}
		return (TableColumn2[]) columns.toArray(new TableColumn2[columns.size()]);
	}

	public final Participation getRow(int rowIndex) {
		return (Participation) rows.get(rowIndex);
	}

	public int getRowCount() {
		return rows.size();
	}

	@Override
	public String getModelName() {
		return "de.talvano.zensus.gui.views.TableModelRawDataMetaData";
	}
	public final Object getRowValue(final int idx) {
		return getRow(idx);
		}
	
	
}
