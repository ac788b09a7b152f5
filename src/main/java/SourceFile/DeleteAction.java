/*
 * Toolbar action that deletes the editor's selected items through its elementOps task, unless
 * copyText(true) returns true first.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class DeleteAction implements ActionListener {

	private ElementListEditor	editor;

	DeleteAction(ElementListEditor editor) {
		this.editor = editor;

	}

	public final void actionPerformed(ActionEvent e) {
		if (editor.copyText(true))
			return;
		List sel = editor.getSelectedItems();
		editor.elementOps.deleteElements(sel);
	}

}
