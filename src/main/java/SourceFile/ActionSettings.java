/*
 * Holds the text fields for the action source and secret, plus the XmlRpcTester cached by
 * RunTestActionListener; saveSettings copies both field texts into DefaultProperty under fixed
 * keys.
 */
package SourceFile;

import javax.swing.JTextField;

/**
 * Daten und Aktionen der Aktionsverwaltung.
 */
public final class ActionSettings {
	public JTextField sourceField = UiFactory.createEmptyTextField(80);
	public JTextField secretField = UiFactory.createEmptyTextField(40);
	XmlRpcTester rpcAction;

	public void saveSettings() {
		DefaultProperty.setValue("actions.source", this.sourceField.getText()); //$NON-NLS-1$
		DefaultProperty.setValue("actions.secret", this.secretField.getText()); //$NON-NLS-1$
	}
}
