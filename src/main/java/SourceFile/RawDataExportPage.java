/*
 * Table page listing every course of the current evaluation for exporting raw data, with one
 * single-row action and one multi-row export action. It has no editor or views and ignores value
 * loading and saving. It refreshes its table when the data changes.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public final class RawDataExportPage extends AbstractTableView {
	private AbstractEventTableModel table9;
	private List actions;
	private List exportActions;

	@Override
	public final AbstractModelEditor getEditModel() {
		return null;
	}

	@Override
	public final List getViewList() {
		return null;
	}

	@Override
	public final BaseTableModel getTableModel() {
		// Created on first request and cached; reloadData relies on it existing.
		if (table9 == null) {
			table9 = new EventGenPdfResultsTableModel(Course2.findAll(AppContext.getCurrentEvaluation()));
		}
		return table9;
	}

	@Override
	public final void reloadData() {
		table9.setItems(Course2.findAll(AppContext.getCurrentEvaluation()));
	}

	@Override
	protected final String getHeading() {
		return "Rohdaten zu Veranstaltungen exportieren";
	}

	@Override
	public final String getShortTitle() {
		return "Einzeldaten";
	}

	@Override
	public final String getToolTip() {
		return "Rohdaten zu Veranstaltungen exportieren";
	}

	@Override
	final List getSingleActions() {
		if (actions == null) {
			// The single and multi action lists are each built once and then reused.
			actions = new ArrayList(1);
			actions.add(new NoRatingsCheck());
		}
		return actions;
	}

	@Override
	public final List getMultiActions() {
		if (exportActions == null) {
			exportActions = new ArrayList();
			exportActions.add(new RawDataMultiExportAction());
		}
		return exportActions;
	}

	@Override
	protected final DataChangeListener createSessionHandle() {
		return new RawDataExportListener(this);
	}

	@Override
	public final String getSectionKey() {
		return "aktionen";
	}

	@Override
	protected final void commitValue(Object value) {
	}

	@Override
	protected final void loadValue(Object value) {
	}
}
