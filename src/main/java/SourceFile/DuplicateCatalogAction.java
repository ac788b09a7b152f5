package SourceFile;

import java.util.Iterator;
import java.util.List;

/**
 * Action that duplicates the selected catalogs.
 * 
 */
final class DuplicateCatalogAction extends AbstractCatalogAction {
	
	private CatalogListEditor editor;
	
	
	DuplicateCatalogAction(CatalogListEditor pEditor) {
		editor = pEditor;
	}
	
	
	@Override
	public final String getName() {
		return "Kataloge duplizieren";
	}

	/**
	 * After confirmation, each catalog is copied with the "Kopie von {0}" pattern and inserted
	 * directly after its original. Unlike delete, listening stays on.
	 */
	public final void duplicateCatalogs(List selection) {
		// choose the confirmation message
		String msg;
		if (selection.size() > 1) {
			msg = "Wollen Sie die gewählten Kataloge wirklich duplizieren?";
		} else {
			msg = "Wollen Sie den gewählten Katalog wirklich duplizieren?";
		}
		if (!UiFactory.confirm("Wirklich duplizieren?", msg)) {
			return;
		}
		
		// copy one by one
		Iterator it = selection.iterator();
		// Copies follow their own originals, so selecting A and B gives A, copy of A, B, copy of
		// B.
		while (it.hasNext()) {
			QuestionCatalog cat = (QuestionCatalog) (it.next());
			
			// copy the catalog
			QuestionCatalog copy = cat.copy("Kopie von {0}");
			
			// insert at correct place
			editor.catalogModel.insertAfter(copy, cat);
		}
	}
	
	/**
	 * Rejects only a null or empty selection; unlike validateCatalogs, no per-catalog check is
	 * made.
	 */
	public static String validateSelection(List selection) {
		// check if at least some catalog is selected
		if (selection == null || selection.isEmpty()) {
			return "Mindestens ein Katalog muss ausgewählt sein.";
		}
		
		return null;
	}

	@Override
	public final String checkSelection(Object pArg) {
		return validateSelection((List) pArg);
	}

	@Override
	public final void execute(Object pArg) {
		duplicateCatalogs((List) pArg);
	}
	
}
