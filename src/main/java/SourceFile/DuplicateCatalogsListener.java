/*
 * Button handler that reads the editor's selected catalogs and hands them to the editor's
 * dropHandler for duplication.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Listener that duplicates the selected catalogs.
 */
public final class DuplicateCatalogsListener implements ActionListener {
	
	private CatalogListEditor editor;
	
	
	public DuplicateCatalogsListener(CatalogListEditor pEditor) {
		editor = pEditor;
	}

	@Override
	public final void actionPerformed(ActionEvent pE) {
		List selection = editor.getSelectedCatalogs();
		// The selection is passed on unchecked, so an empty list also reaches duplicateCatalogs.
		editor.dropHandler.duplicateCatalogs(selection);
	}
	
}
