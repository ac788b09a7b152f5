package SourceFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Dient der Auswahl von Veranstaltungen um für eine Verknüpfung
 * vorzuschlagen.
 */
public final class EvaluationSelectPanel extends AbstractTableView {

	// ############ InstanzVariablen ########################

	/** Das Datenmodell */
	private AbstractEventTableModel model;

	/** @see #getMultiActions() */
	private List actions;

	/** Evaluation, deren Veranstaltungen angezeigt werden */
	Evaluation selection;

	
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
			// Starts empty. Rows appear only once reloadData runs with a selection set.
			model = new StandardEventTableModel(new Vector(), true);
		}
		return model;
	}

	/**
	 * Liste der Datensaetze aktualisieren
	 */
	@Override
	public final void reloadData() {
		
		// While no evaluation is selected, the table keeps its current rows.
		if (selection != null) {
			model.setCourses(Course2.findAll(selection));
		}
	}

	@Override
	protected final String getHeading() {
		return "Veranstaltungen wählen";
	}

	@Override
	protected final UpdateHandler createSessionHandle() {
		return new EvaluationSelectAction(this);
	}

	@Override
	public final String getTabTitle() {
		return "Einzelergebnisse";
	}

	/**
	 * @return Langbezeichnung fuer diesen Tab
	 */
	@Override
	public final String getLongTitle() {
		return getHeading();
	}

	@Override
	protected final boolean isSingleSelectionMode() {
		// Several rows can be selected; only multi-selection actions are defined in this panel.
		return false;
	}

	@Override
	public final List getMultiActions() {
		if (actions == null) {
			// Built once and cached.
			actions = new ArrayList();
			actions.add(new ActionWrapper(new LinkRequestAction()));
		}
		return actions;
	}

	@Override
	protected final void commitValue(Object value) {
		
	}

	@Override
	protected final void loadValue(Object value) {

	}
}
