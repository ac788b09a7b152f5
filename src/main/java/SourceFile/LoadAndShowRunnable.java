/*
 * Updates the schema for a user, then either opens the manage session or passes the user to the
 * login handler.
 */
package SourceFile;

import de.talvano.zensus.gui.Main;

public final class LoadAndShowRunnable implements Runnable 
{
	private User document;
	private boolean openInWindow;
	private Main mainWindow;
	
	public LoadAndShowRunnable(Main main, User user, boolean openInWindow)
	{
		mainWindow = main;
		document = user;
		this.openInWindow = openInWindow;
	}
	
	@Override
	public final void run()
	{
		// From here on, the returned user is used, not the stored one.
		User user = Main.updateSchemaFor(mainWindow, document, !openInWindow);
		if (openInWindow)
		{
			Main.startManageSessionFor(mainWindow, user);
		}
		else
		{
			mainWindow.handleLogin(user, null);
		}
	}
}
