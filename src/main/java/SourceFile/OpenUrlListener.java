/*
 * Opens a link in the browser for one of two owners. With a ShortLinkChecks, it opens that view's
 * URL field when it is non-empty. With a TokenPanel, it skips the inactive placeholder and reports
 * an error if the browser cannot be opened.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenUrlListener implements ActionListener
{
	private TokenPanel owner;
	private ShortLinkChecks checks;

	OpenUrlListener(TokenPanel aOwner)
	{
		owner = aOwner;
	}

	OpenUrlListener(final ShortLinkChecks viewPanel)
	{
		checks = viewPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent aEvent)
	{
		// Each constructor sets only its own field, so a non-null checks selects the
		// ShortLinkChecks path.
		if (checks != null)
		{
			if (Stuff.isNotEmpty(checks.urlField.getText()))
			{
				Stuff.openInBrowser(checks.urlField.getText());
			}
			return;
		}
		String wwwAddress = owner.urlField.getText();

		if (Messages
				.equalsCollated("<nicht aktiv>",
						wwwAddress))
		{
			return;
		}

		boolean success = Stuff.openBrowser(wwwAddress);
		if (!success)
		{
			MessageBus.reportError("Konnte Browser nicht \u00f6ffnen.");
		}
	}
}
