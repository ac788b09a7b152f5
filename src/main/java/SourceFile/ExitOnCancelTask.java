/*
 * On cancel, hides the main window's splash and ends the program with exit code 0.
 */
package SourceFile;

import de.talvano.zensus.gui.Main;

public final class ExitOnCancelTask implements CancelListener2
{
	private Main mainWindow;

	public ExitOnCancelTask(Main main)
	{
		mainWindow = main;
	}

	@Override
	public final void onCancel()
	{
		mainWindow.hideSplash();
		AppContext.exit(0);
	}
}
