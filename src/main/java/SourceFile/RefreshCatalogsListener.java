package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that saves the question catalogs.
 */
public final class RefreshCatalogsListener implements ActionListener {
	
	private CatalogListEditor editor;
	
	
	public RefreshCatalogsListener(CatalogListEditor pEditor) {
		editor = pEditor;
	}

	/**
	 * Delegates to dragHandler.save, without a confirmation or a selection check.
	 */
	@Override
	public final void actionPerformed(ActionEvent pE) {
		// save the catalogs
		editor.dragHandler.save();
	}
	
}
