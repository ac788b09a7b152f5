/*
 * Runs the owning editor's filterDialog through ActionRunner on each action; FilterBlockEditor
 * attaches it to its edit button.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilterDialogOpener implements ActionListener {
	private FilterBlockEditor editor;

	FilterDialogOpener(FilterBlockEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ActionRunner.execute(editor.filterDialog);
	}
}
