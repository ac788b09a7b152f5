/*
 * Table tab listing the Course2 rows of the current AppContext evaluation, with no editing. The
 * table model is built lazily on first request and is later refilled in place by reloadData. The
 * action list is likewise built once and reused.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Reiter für die Auswertungen.
 * 
 * 
 */
public final class EvaluationTaskPanel extends AbstractTableView {
	
	private WaveResultsTableModel tableModel;
	private List					multiActions;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final AbstractModelEditor getEditModel() {
		
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final BaseTableModel getTableModel() {
		// Created on the first call only, so every later caller shares the same model.
		if (tableModel == null)
			tableModel = new WaveResultsTableModel(Course2.findAll(AppContext.getInstance()));
		return tableModel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void reloadData() {
		// Assumes getTableModel has already created the model; reloading swaps the rows instead of
		// making a new model.
		tableModel.setRows(Course2.findAll(AppContext.getInstance()));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final List getMultiActions() {
		// Built once; later calls return the same three actions in this order.
		if (multiActions == null) {
			multiActions = new ArrayList();
			multiActions.add(new FormatSettingsPanel("Detailauswertung erzeugen")); //$NON-NLS-1$
			multiActions.add(new OverallEvaluationPage(false));
			multiActions.add(new ActionWrapper(new ViewInDestilleAction()));
		}
		return multiActions;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final List getViewList() {
		return null;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final UpdateHandler createSessionHandle() {
		return null;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final String getTitle() {
		return "Detailauswertung erzeugen"; //$NON-NLS-1$
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final String getId() {
		return "Auswertungen"; //$NON-NLS-1$
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final void loadValue(Object m) {
		// keine Editierfunktion vorhanden
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final void commitValue(Object obj) {
		// keine Editierfunktion vorhanden
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isSingleSelectionMode() {
		// False permits selecting several rows for the multi actions.
		return false;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final void reset() {
		refreshTable();
		super.reset();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getName() {
		return "Wellen auswerten";
	}

}
