package SourceFile;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the catalog context menu on a right-click, unless the editor is editing, in edit mode or
 * showing the trash.
 */
final class CatalogPopupMouseListener extends MouseAdapter {
	
	private CatalogListEditor editor;
	
	
	CatalogPopupMouseListener(CatalogListEditor pEditor) {
		editor = pEditor;
	}

	@Override
	public final void mouseClicked(MouseEvent evt) {
		// do not display a menu if the view is in edit mode
		if (editor.editing || editor.editMode || editor.isTrashVisible()) {
			return;
		}
		
		// build contextual menu on right mouse button
		if (evt.getButton() == MouseEvent.BUTTON3) {
			// select list entry if not active
			if (!editor.isCatalogActive(evt)) {
				// A right-click outside the current selection makes the clicked entry active
				// first, so the menu acts on it. A right-click inside keeps a multi-selection.
				editor.setActiveCatalogs(evt);
			}
			
			editor.showContextMenu(new Point(evt.getX(), evt.getY()));
		}
	}
	
}
