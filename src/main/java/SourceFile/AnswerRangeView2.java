/*
 * Shows the answer ranges of one question catalog as a page of the ItemTable. The table model is
 * built on first use by getTableModel, with a restorer that keeps the parent's selected row across
 * refreshes. reloadData hands the catalog and its editable flag to the model again.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * view and edit answer ranges of a question catalog in the ItemTable context
 */
final class AnswerRangeView2 extends SelectableItemPanel {

	private AnswerRangeTableModel2 table;
	private ItemTable parent;

	public AnswerRangeView2(ItemTable parent, QuestionCatalog item) {
		super(item);
		this.parent = parent;
		init();
		reloadData();
	}

	@Override
	public final void reloadData() {
		table.setCatalog(data, data.isEditable());
	}

	@Override
	public final BaseTableModel getTableModel() {
		if (table == null) {
			// data may be null here; the model then has no rows and is not editable.
			boolean editable = data != null && data.isEditable(); 
			table = new AnswerRangeTableModel2(data, editable, new AnswerRangeSelectionRestorer(parent));
		}
		return table;
	}

	
	@Override 
	protected final String getPageTitle() {
        return "Antwortbereiche";
    }


	@Override
	public final String getDescription() {
		return "Antwortbereiche ändern";
	}


	@Override
	final List getSingleActions() {
		// There are no single-row actions; an empty list is returned.
		return new ArrayList(1);
	}

	
}
