/*
 * Table view that lists each exam section from ExamPerspective.getSections(false) as one row of an
 * ExamPartTableModel. The model is created on first use by getTableModel. reloadData clears the
 * model's rows, builds one ExamPartRow per section with a 1-based position, and signals a full
 * data change. Sorting, binding, the table menu and the default view are switched off, there is no
 * edit model, and loadValue and commitValue do nothing.
 */
package SourceFile;

import java.util.List;

public final class ExamPartGradesView extends AbstractTableView {

	private ExamPartTableModel tableModel;

	@Override
	public final String getTitle() {
	    return "Noten nach Prüfungsteil";
	}
	
	@Override
	public final String getId() {
	    return getTitle();
	}
	
	@Override
	public final String getDisplayName() {
		return getTitle();
	}
	
	@Override
	public final AbstractModelEditor getEditModel() {
	    return null;
	}

	@Override
	public final void loadValue(Object value) {
	}

	@Override
	public final void commitValue(Object dest) {
	}

	@Override
	public final List getViewList() {
	    return null;
	}
	
	@Override
	public final boolean isBindingEnabled() {
	    return false;
	}
	
	@Override
	public final boolean isTableMenuVisible() {
	    return false;
	}
	
	@Override
	public final DbParamTableModelBase getTableModel() {
	    if (this.tableModel == null) {
	        this.tableModel = new ExamPartTableModel();
	    }
	    return this.tableModel;
	}

	@Override
	public final boolean isSortable() {
		return false;
	}
	
	@Override
	public final boolean hasDefaultView() {
		return false;
	}

	@Override
	public final void reloadData()  {
	    // Works on the model that getTableModel created, so getTableModel must have been called
	    // first.
	    ExamPartTableModel model = this.tableModel;
	    model.rows.clear();
	    // Positions start at 1. ExamPartRow puts the position into the title and the generated
	    // fail text, so the second section becomes "2 <name>".
	    int counter = 1;
	    for (QuestionBlock examPart : (List<QuestionBlock>) ExamPerspective.getSections(false)) {
	        model.rows.add(new ExamPartRow(examPart, counter++, model));
	    }
	    // The whole row list was replaced, so listeners are told that all data changed.
	    model.fireTableDataChanged();
	}
	
}
