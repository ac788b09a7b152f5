/*
 * Keeps a free column's name and description fields editable only while its active checkbox is
 * ticked. It reacts to checkbox actions, but only while the owning panel's updating flag is true.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener der die Textfelder enabled/disabled
 */
final class ColumnToggleListener implements ActionListener {
	
	private TextField2 nameField;
	private BoundCheckBox activeBox;
	private TextField2 descriptionField;
	private RespondentColumnPanel owner;

	ColumnToggleListener(RespondentColumnPanel owner, TextField2 nameField, BoundCheckBox activeBox, TextField2 descriptionField) {
		this.owner = owner;
		this.nameField = nameField;
		this.activeBox = activeBox;
		this.descriptionField = descriptionField;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		// The owning panel clears updating during its reset, which sets editability itself, so
		// actions arriving then change nothing here.
		if (!owner.updating) {
			return;
		}
		this.nameField.setEditable(this.activeBox.isSelected());
		this.descriptionField.setEditable(this.activeBox.isSelected());
	}
}
