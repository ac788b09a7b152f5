package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab in dem Ausnahmen von der Veroeffentlichungsregel gesetzt werden können.
 */
public final class PublicationExceptionsPanel extends AbstractTableView {

	/** Datenmodell für Veranstaltungen */
	private AbstractEventTableModel model;

	/** @see #getSingleActions() */
	private List actions;

	/** @see #getMultiActions() */
	private List overviewActions;

	// ##############Action Factory Methoden#####################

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

	/** @return <Code>null</Code>, da kein Bearbeitungsmodus verfuegbar. */
	@Override
	public final List getViewList() {
		return null;
	}

	/**
	 * Leifert das Modell fuer die Veranstaltungstabelle.
	 * 
	 * @return {@link #model}
	 */
	@Override
	public final BaseTableModel getTableModel() {
		if (model == null) {
			// Created on first request. reloadData uses model without a null check, so this must
			// have run first.
			model = new EventVisibilityTableModel(Course2.findAll(AppContext.getEvaluation()));
		}
		return model;
	}

	// ##############Öffentliche Methoden####################

	/**
	 * Tabelle und Veranstaltungsliste aktualisieren.
	 */

	@Override
	public final void reloadData() {
		model.setCourses(Course2.findAll(AppContext.getEvaluation()));
	}

	@Override
	protected final String getHeading() {
		return "Manche Veranstaltungen nicht veröffentlichen";
	}

	@Override
	protected final UpdateHandler createSessionHandle() {
		return new PublicationExceptionsAction(this);
	}

	@Override
	public final String getTabTitle() {
		return "Ausnahmen";
	}

	/**
	 * @return Langbezeichnung fuer diesen Tab
	 */
	@Override
	public final String getLongTitle() {
		return getHeading();
	}

	@Override
	public final String getGroupKey() {
		// Same group key as the course management tab.
		return "aendern";
	}

	@Override
	final List getSingleActions() {
		// Built once and cached. Both removing from and adding to the portal are offered for a
		// single course.
		if (actions == null) {
			actions = new ArrayList();
			actions.add(new ActionWrapper(new RemoveEvaluationFromPortalAction()));
			actions.add(new ActionWrapper(new PortalEvaluationAction()));
		}
		return actions;
	}

	@Override
	public final List getMultiActions() {
		if (overviewActions == null) {
			overviewActions = new ArrayList();
			// The same two actions as in the single list, each wrapped in ForEachAction for
			// multiple selected courses.
			overviewActions
					.add(new ActionWrapper(new ForEachAction(new RemoveEvaluationFromPortalAction())));
			overviewActions.add(new ActionWrapper(new ForEachAction(
					new PortalEvaluationAction())));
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
