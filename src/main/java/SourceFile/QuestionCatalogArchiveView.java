/*
 * Lists the question catalogs of the current evaluation, taken from its catalogs' sorted fixed
 * items, and lets several selected ones be taken out of the archive after a confirmation. Rows go
 * into the inherited formModel; the catalog kind is always STANDARD.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * table which lists archived question catalogs
 * 
 * can unarchive selected entries
 */
public final class QuestionCatalogArchiveView extends FormPanelBase {

	private List confirmations;

	@Override
	public final List getViewList() {
		return null;
	}
	
	@Override
	public final void reloadData() {
		Evaluation evaluation;
		// Requires a current evaluation; each reload replaces all rows.
		formModel.setRows((evaluation = AppContext.getCurrentEvaluation()).catalogs.getSortedFixedItems());
	}

	@Override
	protected final boolean isSingleSelectionMode() {
		return false;
	}

	@Override
	protected final List getMultiActions() {
		if (confirmations == null) {
			confirmations = new ArrayList();

			// The single action, built once and reused.
			confirmations.add(new ConfirmationDialog(new FetchQuestionCatalogsAction(), "Folgende Fragenkataloge aus dem Archiv holen?", "Bestätigen"));
		}
		return confirmations;
	}

	@Override
	protected final CatalogType getEvalKind() {
		return CatalogType.STANDARD;
	}

	@Override
	protected final String getPageTitle() {
		return "Fragenkatalogarchiv verwalten";
	}

	@Override
	public final String getCategoryTitle() {
		return "Archiv";
	}

	@Override
	public final String getDescription() {
		return "Fragenkatalogarchiv verwalten";
	}
	

}
