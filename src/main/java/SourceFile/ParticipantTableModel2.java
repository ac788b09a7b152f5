/*
 * Table model over a private copy of Person rows, with a column set built once from the feature
 * switches in Initializer. Each column object holds this model and reads or writes through getRow.
 * A column can pass an unchanged row back to setRow to cancel an edit.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParticipantTableModel2 extends AbstractFilteredTableModel {

	private Vector rows;
	/**
	 * Set in setRows; getRowCount returns this value instead of asking the vector.
	 */
	private int rowCount;
	protected TableColumn2[] columns;

	public ParticipantTableModel2(Vector rows) {
		setRows(rows);
	}

	@Override
	public String getModelName() {
		return "de.talvano.zensus.gui.views.TableModelPersonen";
	}

	@Override
	public int getRowCount() {
		return this.rowCount;
	}

	protected final Person getRow(int index) {
		return (Person) rows.get(index);
	}

	public void setRows(Vector rows) {
		// The caller's vector is copied, so later changes to it are not seen here. A null argument
		// throws in addAll, and this method fires no table event.
		this.rows = new Vector<>();
		this.rows.addAll(rows);
		this.rowCount = this.rows.size();
	}

	public final void setRow(int index, Person part) {
		rows.set(index, part);
		// Fires an update for that one row so views redraw it. Columns use this to show the old
		// value after refusing an edit.
		fireTableRowsUpdated(index, index);
	}

	@Override
	public TableColumn2[] getColumnDefinitions() {
		// The columns are built on the first call and cached, so the feature switches are read
		// only then and later calls return the same array.
		if (columns == null) {
			ArrayList list = new ArrayList();

			list.add(new AcademicTitleColumn(this));
			list.add(new PersonFirstNameColumn(this));
			list.add(new PersonNameColumn(this));
			list.add(new EditableEmailColumn(this));

			if (Initializer.isFeatureEnabledOnDevice(Feature.SEKRETARIATE)) {
				list.add(new SecretariatColumn(this));

				// The addition column can appear only when the secretariat column is present.
				if (Initializer.isFeatureEnabled(Feature.PERSON_ZUSATZ_FIELD)) {
					list.add(new AdditionColumn(this));
				}
			}
			list.add(new PublicResultColumn(this));

			if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
				list.add(new EvaluationLanguageColumn(this, (byte) 0));
			}
			list.add(new PersonRawDataIdColumn(this));

			if (Initializer.isFeatureEnabled(Feature.DOZENTEN_ACCOUNTS)) {
				list.add(new LecturerAccountColumn2(this));
			}

			// Free fields are numbered from 1. With three free names the columns get the numbers
			// 1, 2 and 3, each with the name stored at that number.
			for (int i = 0; i < Initializer.countPersonFreeNames(); i++) {
				String name = Initializer.getPersonFreeName(i + 1);
				list.add(new PersonFreeFieldColumn(this, i + 1, name));
			}

			list.add(new ExternalIdColumn(this));

			if (Initializer.isFeatureEnabled(Feature.STUD_IP)) {
				list.add(new PersonIdColumn(this, PersonIdType.STUDIP_HASH, "StudIP Id"));
				list.add(new PersonIdColumn(this, PersonIdType.STUDIP_LEGACY_ID, "Alte StudIP Id"));
			}
			if (Initializer.isFeatureEnabled(Feature.LSF)) {
				list.add(new PersonIdColumn(this, PersonIdType.LSF_ID, "LSF Id"));
			}
			if (Initializer.isFeatureEnabled(Feature.CAMPUS_NET)) {
				list.add(new PersonIdColumn(this, PersonIdType.CAMPUS_NET_ID, "CampusNet Id"));
			}
			if (Initializer.isFeatureEnabled(Feature.ACTIONS_IMPORT)) {
				list.add(new PersonIdColumn(this, PersonIdType.ACTIONS_ID, "aCTIons Id"));
			}
			if (Initializer.isFeatureEnabled(Feature.EVENTO_IMPORT)) {
				list.add(new PersonIdColumn(this, PersonIdType.EVENTO_ID, "Evento-Id"));
			}
			// The Evento and FUDIS id columns both depend on EVENTO_IMPORT.
			if (Initializer.isFeatureEnabled(Feature.EVENTO_IMPORT)) {
				list.add(new PersonIdColumn(this, PersonIdType.FUDIS_ID, "FUDIS-Id"));
			}
			if (Initializer.isFeatureEnabled(Feature.EENA_IMPORT)) {
				list.add(new PersonIdColumn(this, PersonIdType.EENA_ID, "Musterhochschule-Id"));
			}
			if (Initializer.isFeatureEnabled(Feature.SEMIRO)) {
				list.add(new PersonIdColumn(this, PersonIdType.SEMIRO_ID, "Semiro-Id"));
			}
			if (Initializer.isFeatureEnabled(Feature.CAMPUS_DUAL_IMPORT)) {
				list.add(new PersonIdColumn(this, PersonIdType.CAMPUS_DUAL_ID, "Campus Dual-Id"));
			}
			this.columns = (TableColumn2[]) list.toArray(new TableColumn2[list.size()]);
		}
		return columns;
	}

	@Override
	protected final List getRows() {
		return rows;
	}

	@Override
	public final Object getRowValue(int row) {
		return this.getRow(row);
	}
}
