/*
 * Toggles the run state. In edit mode the view's trash is closed, otherwise the view is suspended.
 * In either case the trash label is updated afterward.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleRunAction implements ActionListener {
	
	private CatalogListEditor editor;
	
	
	ToggleRunAction(CatalogListEditor pEditor) {
		editor = pEditor;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// toggle status
		if (editor.editMode) {
			editor.view.closeTrash();
		} else {
			editor.view.suspend();
		}
		
		editor.updateTrashLabel();
	}
	
}
