/*
 * Tab listing the current evaluation's confirmed linked courses, from which a link can be
 * retracted for one course or for each selected course. It has no edit model and no detail rows.
 * Both the initial model and every reload take their course list from createViewSwitcher, so a
 * subclass that overrides it changes what is shown everywhere. reloadData expects getTableModel to
 * have created the model first.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public class LinkRemovePanel extends AbstractTableView {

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
			model = new StandardEventTableModel(createViewSwitcher(), true);
		}
		return model;
	}
	
	/**
	 * The single source of this tab's rows; LinkWithdrawPanel overrides it to list unconfirmed
	 * links instead.
	 */
	List createViewSwitcher() {
		return Course2.findLinkedConfirmed(AppContext
				.getEvaluation());
	}

	@Override
	public final void reset() {
		refreshTable();
		repaint();
	}

	@Override
	public final void reloadData() {
		model.setCourses(createViewSwitcher());
	}

	@Override
	protected final String getHeading() {
		return "Verknüpfung löschen";
	}

	@Override
	protected final UpdateHandler createSessionHandle() {
		return new LinkRemoveAction(this);
	}

	@Override
	public String getTabTitle() {
		return "Verknüpfte";
	}

	/**
	 * @return Langbezeichnung fuer diesen Tab
	 */
	@Override
	public String getLongTitle() {
		return "Verknüpfung von Veranstaltungen löschen";
	}

	@Override
	final List getSingleActions() {
		if (actions == null) {
			actions = new ArrayList();
			actions.add(new ActionWrapper(new RetractEvaluationLinkAction()));
		}
		return actions;
	}

	@Override
	public final List getMultiActions() {
		if (overviewActions == null) {
			overviewActions = new ArrayList();
			// The batch variant wraps the same retract action so that it runs once per selected
			// course.
			overviewActions
					.add(new ActionWrapper(new ForEachAction(new RetractEvaluationLinkAction())));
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
