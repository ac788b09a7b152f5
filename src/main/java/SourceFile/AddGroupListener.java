package SourceFile;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * ActionListener, der eine neue Gruppe hinzufügt, wenn dessen "+"-Button
 * geklickt wurde.
 */
final class AddGroupListener implements ActionListener {

	private AnswerGroupEditor editor;

	private int index;

	private JButton addButton;

	private JButton removeButton;

	AddGroupListener(AnswerGroupEditor editor, int index, JButton addButton, JButton removeButton) {
		this.editor = editor;
		this.index = index;
		this.addButton = addButton;
		this.removeButton = removeButton;
	}

	public final void actionPerformed(ActionEvent evt) {
		// eine neue Gruppe hinzufügen:
		editor.addGroupRow(this.index + 1);
		// die Buttons der bisherigen Zeile deaktivieren:
		this.addButton.setEnabled(false);
		this.removeButton.setEnabled(false);
		// und jetzt noch das Parent updaten:
		this.editor.validate();
		Container parent = editor.getTopLevelAncestor();
		// Repack the enclosing window so the dialog grows to show the new row.
		if (parent != null && parent instanceof java.awt.Window) {
			java.awt.Window w = (java.awt.Window) parent;
			w.pack();
		}
	}
}
