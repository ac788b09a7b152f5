package SourceFile;

final class CatalogStateChecker implements SelectionVeto {
	
	private CatalogListEditor editor;
	
	
	CatalogStateChecker(CatalogListEditor pEditor) {
		this.editor = pEditor;
	}

	/**
	 * Vetoes a selection change only while the active editor reports a validation error. Edit mode
	 * and a disabled listener never veto.
	 */
	@Override
	public final boolean isVetoed() {
		// hide trash can
		if (editor.editMode) {
			if (editor.trashButton != null) {
				editor.view.closeTrash();
			}
			
			return false;
		}
		
		// do not process changed events if the listener is disabled
		if (!editor.listening) {
			return false;
		}
		
		// check if an editor is active
		if (editor.view.getActiveEditor() == null) {
			editor.editing = false;
		} else {
			String msg = editor.view.getActiveEditor().getHeading();
			editor.editing = (msg != null);
			
			if (editor.editing) {
				UiFactory.showErrorMessage(msg);
			}
		}
		
		editor.setItemsChecked(!editor.editing);
		
		// test if the visible trash can is opened
		if (!editor.editing && editor.isTrashVisible()) {
			// An open trash is closed without a veto. The result would be false here anyway,
			// because editing is false.
			editor.view.closeTrash();
			
			return false;
		}
		
		return editor.editing;
	}
	
}
