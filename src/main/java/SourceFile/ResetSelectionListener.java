/*
 * Reloads the catalog list model and then clears the active selection by passing a null list.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ResetSelectionListener implements ActionListener {
	
	private CatalogListEditor editor;
	
	
	public ResetSelectionListener(CatalogListEditor pEditor) {
		editor = pEditor;
	}

	@Override
	public final void actionPerformed(ActionEvent pE) {
		// reset the model
		editor.catalogModel.refresh();
		// The cast selects the List overload, because setActiveCatalogs is also called with a
		// mouse event.
		editor.setActiveCatalogs((java.util.List) null);
	}
	
}
