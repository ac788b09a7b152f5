package SourceFile;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class CatalogSelectionListener implements ListSelectionListener {
	
	private CatalogListEditor editor;
	
	
	CatalogSelectionListener(CatalogListEditor m) {
		editor = m;
	}

	/**
	 * While listening is false, events are dropped. Delete, save and drag reordering turn it off
	 * during their bulk changes.
	 */
	@Override
	public final void valueChanged(ListSelectionEvent pE) {
		// do not process changed events if the listener is disabled
		if (!editor.listening) {
			return;
		}
		
		editor.catalogModel.notifyListeners();
		editor.updateSelection();
	}
	
}
