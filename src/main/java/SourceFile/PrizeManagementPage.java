/*
 * Table view of the current evaluation's prizes, with several rows selectable and a confirmed
 * delete action that runs on each selected prize. Selecting a prize fills the PrizeForm through
 * commitValue. loadValue copies the form back into the prize and saves it.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public final class PrizeManagementPage extends AbstractTableView {

	private PrizeForm prizeEditor;

	private PrizeTableModel prizeTable;

	private List deleteConfirmations;

	public AbstractModelEditor getEditModel() {
		if (prizeEditor == null) {
			prizeEditor = new PrizeForm(false);
		}
		return prizeEditor;
	}

	public List getViewList() {
		return null;
	}

	@Override
	protected boolean isSingleSelectionMode() {
		return false;
	}

	@Override
	public List getMultiActions() {
		if (deleteConfirmations == null) {
			deleteConfirmations = new ArrayList(1);
			// The ConfirmationDialog asks first, then the ForEachAction runs the DeleteDataTask
			// for each selected prize; the task receives the not-yet-collected message.
			deleteConfirmations.add(
				new ConfirmationDialog(
					new ForEachAction(new DeleteDataTask("Gewinne",
						"Mindestens einer dieser Gewinne ist noch nicht abgeholt.")),
					"Folgende Gewinne wirklich unwiderruflich l\u00f6schen?",
					 "Nachfrage"));
		}
		return deleteConfirmations;
	}

	public BaseTableModel getTableModel() {
		if (prizeTable == null) {
			// The model is filled once from the evaluation current at that time; reloadData
			// fetches the prizes again and replaces the rows.
			prizeTable = new PrizeTableModel(Prize.findByEvaluation(
				AppContext.getCurrentEvaluation()));
		}
		return prizeTable;
	}

	@Override
	protected String getTitle() {
		return "Gewinne verwalten";
	}

	public void reloadData() {
		java.util.Vector list = Prize.findByEvaluation(AppContext.getCurrentEvaluation());
		prizeTable.setRows(list);
	}

	public String getId() {
		return "Gewinne";
	}

	@Override
	public String getDescription() {
		return "Gewinne \u00e4ndern und verwalten";
	}

	@Override
	public String getCategory() {
		return "aendern";
	}

	public void commitValue(Object value) {
		Prize prize = (Prize) value;
		// Fills the editor from the prize; the editor exists only after getEditModel has run.
		prizeEditor.loadPrize(prize);
	}
	
	public void loadValue(Object value) {
		Prize prize = (Prize) value;
		
		// Every one of the six fields, the evaluation included, is replaced by the form's values
		// before save persists the prize.
		PrizeData data = prizeEditor.createPartData();
		prize.setName(data.name);
		prize.setDescription(data.description);
		prize.setEvaluation(data.evaluation);
		prize.setEnded(data.ended);
		prize.setLockedUntil(data.lockedUntil);
		prize.setCode(data.code);
		prize.save();
	}

}
