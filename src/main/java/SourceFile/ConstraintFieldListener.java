/*
 * Checks the MigLayout constraint text of one dialog field when an action event fires. It picks
 * the parser that matches the owner field holding the text, marks the field white or in the
 * dialog's error colour, and enables or disables the owner's OK button to match.
 */
package SourceFile;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.miginfocom.layout.ConstraintParser;

final class ConstraintFieldListener implements ActionListener {

	private EnterKeyListener textField;

	ConstraintFieldListener(EnterKeyListener textField) {
		this.textField = textField;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		String constraints = textField.field.getText();
		boolean correct;
		// Any exception from the parser counts as invalid input. A field that matches none of the
		// four owner fields is not parsed, so it is treated as correct.
		try {
			if (textField.field == textField.owner.layoutField) {
				ConstraintParser.parseLayoutConstraint(constraints);
			} else if (textField.field == textField.owner.rowField) {
				ConstraintParser.parseRowConstraints(constraints);
			} else if (textField.field == textField.owner.columnField) {
				ConstraintParser.parseColumnConstraints(constraints);
			} else if (textField.field == textField.owner.componentField) {
				ConstraintParser.parseComponentConstraint(constraints);
			}
			correct = true;
		} catch (Exception ex) {
			correct = false;
		}
		if (correct) {
			textField.field.setBackground(Color.WHITE);
			textField.owner.okButton.setEnabled(true);
		} else {
			textField.field.setBackground(ConstraintDialog.errorColor);
			textField.owner.okButton.setEnabled(false);
		}
	}
}
