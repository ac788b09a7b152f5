/*
 * Opens the URL from Stuff.getNewsUrl when the welcome dialog's button fires.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenHelpListener implements ActionListener
{
	private WelcomeDialog welcomeDialog;

	OpenHelpListener(WelcomeDialog dialog)
	{
		welcomeDialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		Stuff.openUrl(Stuff.getNewsUrl());
	}
}
