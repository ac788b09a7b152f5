/*
 * Table model for the project overview, with one Evaluation per row. Every column object holds
 * this model and reads its cells through getRow, so the row list and the column definitions belong
 * together. The column array is built on the first request and reused afterwards.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ProjectsTableModel extends AbstractFilteredTableModel {

	private List rows = new ArrayList();
	
	static {
		Logger.getLogger(ProjectsTableModel.class);
	}

	private TableColumn2[] columns;

	public boolean loaded;

	public ProjectsTableModel(Vector projects) {
		setRows(projects);
	}

	public final String getModelName() {
		return "de.talvano.zensus.gui.views.TableModelProjects";
	}

	public int getRowCount() {
		return rows.size();
	}

	final Evaluation getRow(int rowIndex) {
		return (Evaluation)rows.get(rowIndex);
	}
	
	/**
	 * The internal list is cleared and refilled, so later changes to the caller's list do not
	 * reach the table.
	 */
	public final void setRows(List rows2) {
		rows.clear();
		rows.addAll(rows2);
	}

	public final TableColumn2[] getColumnDefinitions() {
		// The columns are created only once, and their order here is the display order. For
		// example, the rating columns come in the order all, online, paper, single pages, and only
		// the "all" column is sortable.
		if (columns == null) {
			ArrayList cols = new ArrayList();
			cols.add(new ProjectNameColumn(this));
			cols.add(new ModeColumn(this));
			cols.add(new RespondentModeColumn(this));
			cols.add(new WaveCountColumn(this));
			cols.add(new ProjectTokensColumn(this));
			cols.add(new ProjectUsedTokensColumn(this));
			cols.add(new RespondentCountColumn(this));
			cols.add(new RatingsColumn2(this, true, EvaluationSource.ALL));
			cols.add(new RatingsColumn2(this, false, EvaluationSource.ONLINE));
			cols.add(new RatingsColumn2(this, false, EvaluationSource.PAPER));
			cols.add(new RatingsColumn2(this, false, EvaluationSource.STRAY_PAPER));
			cols.add(new LastRatingColumn(this));
			cols.add(new ProjectAnsweredQuestionsColumn(this));
			cols.add(new TextCommentsColumn(this));
			cols.add(new PictureCommentsColumn(this));
			columns = (TableColumn2[])cols.toArray(new TableColumn2[cols.size()]);
		}
		return columns;
	}

	protected final List getRows() {
		return rows;
	}

	public final Object getRowValue(final int idx) {
		return getRow(idx);
	}
}
