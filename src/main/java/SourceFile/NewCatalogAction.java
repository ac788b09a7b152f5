/*
 * Shows the new-catalog dialog. If it yields a catalog, that catalog is added to the view, made
 * the active selection and announced in a status message with its name.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

/**
 * Opens the dialog for a new catalog.
 */
public final class NewCatalogAction implements ActionListener {
	
	private CatalogListEditor editor;
	
	
	public NewCatalogAction(CatalogListEditor pEditor) {
		editor = pEditor;
	}

	@Override
	public final void actionPerformed(ActionEvent pE) {
		editor.newCatalogDialog.reset();
		editor.newCatalogDialog.setVisible(true);
		
		// get new catalog
		QuestionCatalog catalog = editor.newCatalogDialog.getResult();
		if (catalog == null) {
			// A null result ends the action here, with no catalog added and no message sent.
			return;
		}
		
		// insert catalog
		editor.view.addCatalog(catalog);
		// The new catalog is passed as a one-element list, so it is the only catalog set active.
		editor.setActiveCatalogs(Arrays.asList(new QuestionCatalog[] { catalog }));
		
		MessageBus.dispatchMessage(new StatusMessage("Neuen Fragenkatalog " +catalog.getName()+" angelegt."));
	}
}
