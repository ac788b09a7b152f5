/*
 * Sorts the editor's catalog list in place by title. It then refreshes the model and reapplies the
 * selection taken before the sort, so the same catalogs stay selected at their new positions.
 */
package SourceFile;

import java.util.Collections;
import java.util.List;

/**
 * Action that sorts the catalogs by title.
 */
final class SortCatalogsAction extends AbstractCatalogAction {

	private CatalogListEditor editor;
	
	
	SortCatalogsAction(CatalogListEditor pEditor) {
		editor = pEditor;
	}
	
	
	@Override
	public final String getName() {
		return "Kataloge alphabetisch sortieren";
	}

	@Override
	public final String checkSelection(Object pArg) {
		// A null result means the action needs no selection.
		return null;
	}
	
	@Override
	public final void execute(Object pArg) {
		// backup selection
		List selection = editor.getSelectedCatalogs();
		// The list from getCatalogs is sorted directly, so the model refresh is what shows the new
		// order.
		Collections.sort(editor.getCatalogs(), new CatalogTitleComparator(this));
		editor.catalogModel.refresh();
		// restore selection
		editor.setActiveCatalogs(selection);
	}
	
}
