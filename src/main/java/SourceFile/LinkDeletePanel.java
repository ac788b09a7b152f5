package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Dient der Loeschung von Verknuepfungen.
 */
public final class LinkDeletePanel extends AbstractTableView {

	// ############ InstanzVariablen ########################

	/** Das Datenmodell */
	private AbstractEventTableModel model;

	/** @see #getSingleActions() */
	private List actions;

	/** @see #getMultiActions() */
	private List overviewActions;

	/**
	 * Gibt einen <Code>null</code> zurueck, da dieses Panel keine Datenobjekte
	 * besitzt.
	 * 
	 * @return Immer <Code>null</Code>
	 */
	@Override
	public final AbstractModelEditor getEditModel() {
		return null;
	}

	/**
	 * @return null, da keine ViewList einsetzbar ist.
	 */
	@Override
	public final List getViewList() {
		return null;
	}

	/**
	 * @return Tabellenmodell, das in {@link #model} gehalten wird.
	 */
	@Override
	public final BaseTableModel getTableModel() {
		if (model == null) {
			// Lists only the linked courses of the current evaluation.
			model = new StandardEventTableModel(Course2.findLinkedConfirmed(AppContext
							.getEvaluation()), true);
		}
		return model;
	}

	@Override
	public final void reset() {
		refreshTable();
		repaint();
	}

	@Override
	public final void reloadData() {
		// Requires getTableModel to have created model first.
		model.setCourses(Course2.findLinkedConfirmed(AppContext
						.getEvaluation()));
	}

	@Override
	protected final String getHeading() {
		return "Verknüpfung löschen";
	}

	@Override
	protected final UpdateHandler createSessionHandle() {
		return new LinkDeleteAction(this);
	}

	@Override
	public final String getTabTitle() {
		return "Auswertung";
	}

	/**
	 * @return Langbezeichnung fuer diesen Tab
	 */
	@Override
	public final String getLongTitle() {
		return "Auswertungen zu verknüpften Veranstaltungen";
	}

	@Override
	final List getSingleActions() {
		// Built once and cached. Only the notice report is offered, both here and in the
		// multi-selection list.
		if (actions == null) {
			actions = new ArrayList();
			actions.add(new AnalysisWrapperPage(NoticeSettings.getInstance(),"Aushang"));
		}
		return actions;
	}

	@Override
	public final List getMultiActions() {
		if (overviewActions == null) {
			overviewActions = new ArrayList();
			overviewActions
					.add(new ReportGenerationDialog(NoticeSettings
							.getInstance(), "Aushänge"));
		}
		return overviewActions;
	}

	@Override
	protected final void commitValue(Object value) {

	}

	@Override
	protected final void loadValue(Object value) {

	}
}
