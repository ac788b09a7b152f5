/*
 * Removes the last group row of an AnswerGroupEditor. Its label, field, count label and both
 * buttons leave the panel, and the field leaves the editor's groupFields, so getSelection ignores
 * it. The buttons of the previous row are then enabled again. The editor creates one listener per
 * row and passes it the previous row's buttons, which addGroupRow had disabled.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * ActionListener, der die UI-Komponenten zur Gruppe wieder entfernt.
 */
final class RemoveGroupListener implements ActionListener {
	private JButton addButton;
	private JButton removeButton;
	private JLabel countLabel;
	private JTextField textField;
	private JLabel groupLabel;
	private JButton previousRemoveButton;
	private int index;
	private JButton previousAddButton;

	RemoveGroupListener(AnswerGroupEditor editor, JButton addButton, 
			JButton removeButton, JLabel countLabel, JTextField field, 
			JLabel groupLabel, JButton previousRemoveButton, 
			int index, JButton previousAddButton) {
		this.editor = editor;
		this.addButton = addButton;
		this.removeButton = removeButton;
		this.countLabel = countLabel;
		this.textField = field;
		this.groupLabel = groupLabel;
		this.previousRemoveButton = previousRemoveButton;
		this.index = index;
		this.previousAddButton = previousAddButton;
	}

	private AnswerGroupEditor editor;

	public final void actionPerformed(ActionEvent evt) {
		this.editor.remove(this.addButton);
		this.editor.remove(this.removeButton);
		this.editor.remove(this.countLabel);
		editor.remove(textField);
		editor.remove(groupLabel);
		// Eingabefeld der Gruppe aus der Liste entfernen:
		editor.groupFields.remove(textField);
		// The previous remove button is enabled only when index > 1, because it then belongs to
		// row 1 or later; row 0's remove button stays disabled, as addGroupRow created it.
		if (this.previousRemoveButton != null
				&& this.index > 1) {
			this.previousRemoveButton.setEnabled(true);
		}
		if (this.previousAddButton != null) {
			this.previousAddButton.setEnabled(true);
		}
		this.editor.validate();
		java.awt.Container parent = this.editor
				.getTopLevelAncestor();
		if (parent != null && parent instanceof java.awt.Window) {
			java.awt.Window w = (java.awt.Window) parent;
			w.pack();
		}
	}
}
