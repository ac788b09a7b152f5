/*
 * A five-column text field for a ConfigField whose document accepts only numeric input, through
 * DialogUtils.restrictNumericInput.
 */
package SourceFile;

import javax.swing.JTextField;
import javax.swing.text.Document;

final class FilteredTextField extends JTextField {
	private ConfigField owner;

	FilteredTextField(ConfigField configField, int n) {
		super(5);
		this.owner = configField;
	}

	/**
	 * JTextField's constructor calls this before owner is assigned, so this method must not read
	 * owner.
	 */
	protected final Document createDefaultModel() {
		return DialogUtils.restrictNumericInput(super.createDefaultModel(), false);
	}
}
