/*
 * Replaces the token text. It prompts for a new one and rejects blank input. The owning TokenPanel
 * can veto the change via validateChange. Otherwise the panel shows the token found for the new
 * text and notifies its listeners.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ChangeTokenListener implements ActionListener
{
	private TokenPanel owner;

	ChangeTokenListener(TokenPanel aOwner)
	{
		owner = aOwner;
	}

	@Override
	public final void actionPerformed(ActionEvent aEvent)
	{
		String newToken = null;

		String input = JOptionPane.showInputDialog(owner.panel, "Neues Universaltoken festlegen:");
		if (input != null)
		{
			String trimmed = input.trim();
			if (trimmed.length() == 0)
			{
				UiFactory.showErrorMessage(
						"Das Token darf nicht leer sein.");
			}
			else
			{
				newToken = trimmed;
			}
		}

		// newToken is null both when the dialog was cancelled and after the blank-input error.
		if (newToken == null)
		{
			return;
		}

		if (owner.validateChange(
				owner.tokenLabel.getText(), newToken))
		{
			TokenPanel.showToken(owner, 
					Token.find(newToken));
			owner.notifyListeners();
		}
	}
}
