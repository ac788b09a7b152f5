/*
 * Logs in with the user id and password held by a LoginDialog. It first drops expert mode when the
 * dialog did not keep it.
 */
package SourceFile;

import de.talvano.zensus.gui.Main;

public final class DisplayRefreshTask implements Refreshable2
{
	private LoginDialog displayState;
	private Main mainWindow;

	public DisplayRefreshTask(Main main, LoginDialog loginDialog)
	{
		mainWindow = main;
		displayState = loginDialog;
	}

	@Override
	public final void refresh()
	{
		LoginDialog form = displayState;
		if (mainWindow.expertMode && !form.expertMode)
		{
			mainWindow.expertMode = false;
			DesignTimeEventQueue.disableDesignMode();
		}
		Main.loginWithCredentials(mainWindow, form.userId, form.password);
	}
}
