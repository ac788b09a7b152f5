package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Participant table. Rows are Course2 objects, always kept in grade-comparator order.
 */
public class KlausParticipantsTableModel extends AbstractFilteredTableModel {
	
	private List columns = new ArrayList(10);

	private List extraColumns = new ArrayList(3);

	private TableColumn2[] columnArray;

	private ArrayList rows = new ArrayList(100);

	private AaClauseColumn aaClauseColumn;

	private static final Logger LOG = Logger.getLogger(KlausParticipantsTableModel.class);

	/**
	 * @param rows
	 *            <code>List</code> with objects of type {@link Course2}
	 */
	public KlausParticipantsTableModel(List rows) {
		setRows(rows);
	}

	@Override
	public final String getModelName() {
		return "de.talvano.zensus.gui.views.TableModelKlausParticipants";
	}

	/**
	 * The rows are copied into the model's own list and sorted again on every call.
	 */
	public final void setRows(Collection rows) {
		this.rows.clear();
		this.rows.addAll(rows);
		Collections.sort(this.rows, Application.gradeComparator);
		fireTableDataChanged();
	}

	final Course2 getRow(int rowIndex) {
		return (Course2) rows.get(rowIndex);
	}

	@Override
	public final TableColumn2[] getColumnDefinitions() {
		// Columns are built lazily on the first request. After that, only reload rebuilds them.
		if (columnArray == null) {
			columns = new ArrayList(10);
			extraColumns = new ArrayList(3);
			buildColumns();
		} else if (aaClauseColumn != null && !columns.contains(aaClauseColumn)) {
			// re-add the aa clause column if it was removed from the column list
			columns.add(aaClauseColumn);
		}
		return columnArray;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	protected final List getRows() {
		return rows;
	}

	public final void reload() {
		buildColumns();
		resetColumnModel();
		fireTableStructureChanged();
	}

	private void buildColumns() {
		columns.clear();
		if (KlausMain.isAdvancedLicence()) {
			columns.add(new KlausParticipantLastNameColumn(this));
			columns.add(new KlausParticipantFirstNameColumn(this));
			columns.add(new IdNumberColumn(this));
		} else {
			columns.add(new KlausParticipantLastNameColumn(this));
			columns.add(new KlausParticipantFirstNameColumn(this));
		}
		// The permutation column appears only when the exam definition enables permutations.
		QuestionCatalog2 cq = Application.getExamDefinition();
		if (cq.permutations.isEnabled()) {
			columns.add(new PermutationColumn(this));
		}
		if (KlausMain.isAdvancedLicence()) {
			columns.add(new AliasColumn(this));
			columns.add(new QuestionnaireIdColumn(this));
		} else {
			columns.add(new AliasColumn(this));
			columns.add(new QuestionnaireIdColumn(this));
		}
		if (KlausMain.isAdvancedLicence()) {
			// One instance is kept across rebuilds so getColumns can check whether it is still in
			// the list.
			if (aaClauseColumn == null) {
				aaClauseColumn = new AaClauseColumn(this);
			}
			columns.add(aaClauseColumn);
		}

		extraColumns.clear();
		if (KlausMain.isAdvancedLicence()) {
			// Extra fields 1 to 3. A field whose title is blank is left out.
			for (int i = 1; i <= 3; ++i) {
				KlausParticipantFreeFieldColumn extraCol = new KlausParticipantFreeFieldColumn(this, i);
				if (!Stuff.isBlank(extraCol.getTitle())) {
					extraColumns.add(extraCol);
				}
			}
		}

		// build columnArray
		int colSize = this.columns.size();
		// Example: 7 base columns and 2 titled extra fields give a 9-slot array.
		int colExtraSize = KlausMain.isAdvancedLicence() ? this.extraColumns.size() : 0;
		this.columnArray = new TableColumn2[colSize + colExtraSize];
		// The array is large enough, so toArray fills it from the front. The extra columns then
		// follow at colSize.
		columnArray = (TableColumn2[]) this.columns.toArray(columnArray);
		for (int i = 0; i < colExtraSize; ++i) {
			columnArray[i + colSize] = (TableColumn2) extraColumns.get(i);
		}
	}

	@Override
	public final Object getRowValue(int rowIndex) {
		return getRow(rowIndex);
	}

	public final void setParticipants(Collection participants) {
		setRows(participants);
	}

	/**
	 * Tells the table that the participants' values may have changed.
	 */
	public final void reloadRows() {
		fireTableDataChanged();
	}

	public final Course2 getParticipant(int rowIndex) {
		return getRow(rowIndex);
	}

	/** Titles of the nine participant data fields, in field order. */
	public static final String[] columnNames = { "Feld 1", "Feld 2", "Feld 3", "Feld 4", "Feld 5", "Feld 6",
			"Feld 7", "Feld 8", "Feld 9" };

	/** Titles of the two key fields of a participant. */
	public static final String[] keyNames = { "Schl\u00fcssel 1", "Schl\u00fcssel 2" };

	/**
	 * Values for a sample participant: each data field shows its own title.
	 */
	public static String[] sampleParticipant() {
		return columnNames.clone();
	}

	/**
	 * Values for the key fields of a sample participant: each shows its own title.
	 */
	public static String[] sampleKeys() {
		return keyNames.clone();
	}

	/**
	 * Builds the table's column model again from the current column definitions and the saved
	 * column settings.
	 */
	protected void resetColumnModel() {
		applyColumnSettings();
	}
}
