package SourceFile;

import java.util.ArrayList;

/**
 * TableModel for the answer ranges of a question catalog; the table is
 * populated when setCatalog(QuestionCatalog, boolean) is called
 */
public final class AnswerRangeTableModel2 extends BaseTableModel {

	/** the rows */
	private ArrayList rows = new ArrayList(30);

	/**
	 * the catalog whose answer ranges are shown
	 */
	 QuestionCatalog catalog;
	
	
	/**
	 * constructor with the catalog to show and the listener that restores the selection
	 */
	
	protected AnswerRangeTableModel2(QuestionCatalog item, boolean ed, AnswerRangeSelectionRestorer restorer) {
		this.restorer = restorer;
		setCatalog(item, ed);
	}

	/**
	 * the identifier of this table model
	 */
	@Override
	public final String getModelName() {
		return "de.talvano.zensus.gui.views.AnswerRangeQCTableModel";
	}

	/**
	 * initializes the model with the catalog to show
	 * 
	 * @param item the catalog, may be null
	 * @param ed whether the rows may be edited
	 */
	public final void setCatalog(QuestionCatalog item, boolean ed) {
		editable = ed;
		
		catalog = item;

		// Rows are a copy of the catalog's properties at this call, so later catalog changes show
		// only after setCatalog runs again. A null catalog leaves the table empty but still stores
		// the editable flag.
		rows.clear();
		if(catalog==null){
			return;
		}else{
			rows.addAll(catalog.properties);
		}
		
	}

	/**
	 * Method getColumns
	 */
	@Override
	public final TableColumn2[] getColumnDefinitions() {
		// Columns are built once. The optimum column is included only if optimum is enabled on the
		// first call, and a later change of that setting is not picked up.
		if (columns == null) {
			if (AppContext.isOptimumEnabled()) {
				columns = new TableColumn2[]{new OptimumColumn(this),
											 new StepsColumn(this),
											 new ScaleColumn(this),
											 new RefusalColumn(this),
											 new ChangeButtonColumn(this, (byte) 0)};
			} else {
				columns = new TableColumn2[]{new StepsColumn(this), 
											 new ScaleColumn(this),
											 new RefusalColumn(this),
											 new ChangeButtonColumn(this, (byte) 0)};
			}
		}
		return columns;
	}

	private TableColumn2[] columns;

	/** restores the table selection after a refresh */
	AnswerRangeSelectionRestorer restorer;
	
	/**
	 * Method getRow
	 */
	protected final AnswerRange getRow(int rowIndex) {
		// Throws IndexOutOfBoundsException outside 0..getRowCount()-1; every element is cast to
		// AnswerRange.
		return (AnswerRange) rows.get(rowIndex);
	}

	/**
	 * Method getRowCount
	 */
	@Override
	public final int getRowCount() {
		return rows.size();
	}

	/**
	 * Method getRowObject
	 */
	@Override
	public final Object getRowValue(int i) {
		return getRow(i);
	}
}
