/*
 * Activates or extends the universal token. If the panel shows no token, it first asks for a text,
 * checked as in ChangeTokenListener. It then sets the expiry to 23:59:59 thirty days from today,
 * stores it, refreshes the panel and notifies its listeners.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JOptionPane;

final class CreateOrExtendListener implements ActionListener
{
	private TokenPanel owner;

	CreateOrExtendListener(TokenPanel aOwner)
	{
		owner = aOwner;
	}

	@Override
	public final void actionPerformed(ActionEvent aEvent)
	{
		// showToken writes this placeholder into the label when it has no token, and only then is
		// a new text requested.
		if (owner.tokenLabel.getText()
				.equals("<nicht aktiv>"))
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

			if (newToken == null)
			{
				return;
			}

			if (!owner.validateChange("<nicht aktiv>", newToken))
			{
				return;
			}

			owner.currentToken = Token.find(newToken);
		}

		Calendar calendar = Calendar.getInstance();

		// Example: clicked on 10 March, the expiry becomes 9 April 23:59:59 local time, because
		// add carries over into the month field.
		calendar.add(Calendar.DAY_OF_MONTH, 30);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);

		// currentToken was either set just above or by an earlier showToken, so the new expiry is
		// stored under that token's text.
		Token.setExpiry(owner.currentToken.data.text, 
				Long.valueOf(calendar.getTimeInMillis()));

		owner.validUntilLabel.setText(Stuff.formatDate(calendar
				.getTime()));
		TokenPanel.showToken(owner, 
				Token.find(owner.currentToken.data.text));

		owner.notifyListeners();
	}
}
