package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Listener that deletes the selected catalogs and converts them into a block of questions.
 * 
 */
public final class DeleteCatalogsListener implements ActionListener {
	
	private CatalogListEditor editor;
	
	
	public DeleteCatalogsListener(CatalogListEditor pEditor) {
		editor = pEditor;
	}

	@Override
	public final void actionPerformed(ActionEvent pE) {
		List selection = editor.getSelectedCatalogs();
		// Passes the current selection unchanged to mouseHandler.deleteCatalogs; an empty
		// selection is not filtered out here.
		editor.mouseHandler.deleteCatalogs(selection);
	}
	
}
